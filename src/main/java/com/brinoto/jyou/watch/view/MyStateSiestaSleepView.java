/*
 * Draws a ring chart of noon sleep measured against the configured noon sleep window, with a grade
 * line above it, an icon inside an outlined inner disc, and an hours label below it. update stores
 * the sleep seconds, capped at 7200, and schedules a redraw. onDraw recomputes the window length
 * from the start/stop strings each time. Those strings are read from PreferenceManager in initView
 * and reloaded by a broadcast receiver that is registered only while the view is attached to a
 * window.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 中午睡眠的view
 * */
public class MyStateSiestaSleepView extends View {
	private Paint mPaint;
	private List<Sleep> times;
	private int centerX;
	private int centerY;
	private Date now;
	/**
	 * Copy of siestaSleep taken at the start of each draw; everything else in onDraw reads this
	 * copy.
	 */
	private float currentNoonSleepTime = 0;
	/**
	 * Window length from Utils.timeToInt, recomputed on each draw and used as the full-circle
	 * reference for the arc.
	 */
	private float totleTime;

	private String startNoonTime;
	private String stopNoonTime;
	private float siestaSleep;// 睡眠时间
	private String netUserId;

	public MyStateSiestaSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MyStateSiestaSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyStateSiestaSleepView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Called by every constructor; it loads the noon window so that a draw before any broadcast
	 * already has start/stop values.
	 */
	public void initView() {

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		netUserId = PreferenceManager.getUserNetId();
		startNoonTime = PreferenceManager.getString("sleep_noon");
		stopNoonTime = PreferenceManager.getString("sleep_noon_over");
	}

	private boolean mAttached = false;
	private DecimalFormat df = new DecimalFormat("#0.0");
	/**
	 * Only reloads the strings and issues no invalidate, so the change reaches the chart at the
	 * next draw.
	 */
	private BroadcastReceiver siestaSleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
				startNoonTime = PreferenceManager.getString("sleep_noon");
				stopNoonTime = PreferenceManager.getString("sleep_noon_over");
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag prevents a second registration and lets onDetachedFromWindow unregister only
		// what was registered.
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			getContext().registerReceiver(siestaSleepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			// Pairs with the registration in onAttachedToWindow, so the receiver is active only
			// while the view is attached.
			getContext().unregisterReceiver(siestaSleepReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			currentNoonSleepTime = siestaSleep;
			totleTime = Utils.timeToInt(startNoonTime, stopNoonTime);
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));// 画文字
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(this.getResources().getColor(
					R.color.black_round_color));

			String s = startNoonTime + "-->" + stopNoonTime;

			// The not-busy chain overwrites this default. Above 3600 reads as sloth, 1200 through
			// 3600 inclusive reads as well, and below 1200 reads as not well, so 1800 gives the
			// well label.
			String str = this.getResources().getString(R.string.noon_sleep_assess) + this.getResources().getString(R.string.sleep_busy);// 午睡评估
			if (currentNoonSleepTime > 3600.0F) {
				str = this.getResources().getString(R.string.noon_sleep_assess) + this.getResources().getString(R.string.sleep_sloth);
			} else if (currentNoonSleepTime >= 1200.0F && currentNoonSleepTime <= 3600.0F) {
				str = this.getResources().getString(R.string.noon_sleep_assess) + this.getResources().getString(R.string.sleep_well);
			} else if (currentNoonSleepTime < 1200.0F) {
				str = this.getResources().getString(R.string.noon_sleep_assess) + this.getResources().getString(R.string.sleep_notwell);
			}

			float strW = mPaint.measureText(str);
			canvas.drawText(str, (this.getWidth() - strW) / 2, centerY / 2
					- centerY / 3, mPaint);// 画分割线上面的文字;

			mPaint.setStyle(Paint.Style.STROKE);

			// The outer ring radius is a quarter of the width minus 30, in int arithmetic; a view
			// 400 px wide gives 70.
			float radius = centerX / 2 - 30;

			mPaint.setColor(this.getResources().getColor(R.color.sport_circle_color_1));
			mPaint.setStrokeWidth(8);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 实心圆的颜色
			RectF mRectf = new RectF(centerX - radius, centerY - radius,
					centerX + radius, centerY + radius);// 用于定义的圆弧的形状和大小的界限
			// A positive sweep starting at the top runs clockwise; for example, 1800 seconds of a
			// 3600 window gives 180 degrees, and a ratio of 1 or more draws the whole disc.
			canvas.drawArc(mRectf, 270, 360 * (float) currentNoonSleepTime
					/ totleTime, true, mPaint);

			Log.d("Noon", "currentNoonSleepTime-->>>>" + currentNoonSleepTime + "---totleTime_->>" + totleTime);

			mPaint.setStyle(Paint.Style.FILL);
			// The inner radius is the outer radius minus two thirds of it, truncated: 70 - 46 =
			// 24. The white disc covers the center of the wedge.
			radius = centerX / 2 - 30 - (centerX / 2 - 30) * 2 / 3;// 中心实心圆半径
			mPaint.setColor(this.getResources().getColor(R.color.touch_background));// 中间白色实心圆bg
			mPaint.setStrokeWidth(4);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			mPaint.setStyle(Paint.Style.STROKE);
			// Same radius; the blue 3 px border is drawn after the white disc so that it sits on
			// top of the disc's edge.
			radius = centerX / 2 - 30 - (centerX / 2 - 30) * 2 / 3;// 中心实心圆半径
			mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 中间蓝色边框圆
			mPaint.setStrokeWidth(3);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.my_state_midday_rest_state);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float mapX = bitmap.getWidth();
			float mapY = bitmap.getHeight();
			float left = centerX - (float) mapX / 2;
			float top = centerY - (float) mapY / 2;
			// The bitmap is offset by half its size so that its center lands on the view center.
			canvas.drawBitmap(bitmap, left, top, mPaint);// 画自定义的图片，放中间

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
			// No color is set for this label, so it keeps the blue used for the inner border.
			// Hours are shown with one decimal; for example, 1800 seconds prints 0.5.
			String text2 = this.getResources().getString(R.string.noon_name)
					+ ":" + df.format(currentNoonSleepTime / 3600)
					+ this.getResources().getString(R.string.sleep_date);
			float textWidth = mPaint.measureText(text2);
			canvas.drawText(text2, centerX - textWidth / 2,
					this.getHeight() - mPaint.getTextSize() - 10, mPaint);// 画文字
		}
	}

	/**
	 * 外界调用即可传入数据产生特定效果
	 * 
	 * @param time
	 */
	public void update(int time) {
		// Values above 7200 are clamped, so both the grade and the arc see at most 7200;
		// postInvalidate lets callers use this from any thread.
		siestaSleep = time;
		if (siestaSleep > 7200.0F) {
			siestaSleep = 7200.0F;// 7200 S
		}
		postInvalidate();
	}

}
