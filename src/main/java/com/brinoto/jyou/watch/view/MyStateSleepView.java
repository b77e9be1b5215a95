/*
 * Draws a ring chart of night sleep measured against the configured night window, with a grade
 * line, an icon inside an outlined inner disc, and an hours label. update stores the sleep
 * seconds, capped at 39600, and schedules a redraw. The window strings and their length,
 * totleTime, are computed in initView and recomputed by a broadcast receiver while the view is
 * attached; onDraw only reads them. The strings are static, so all instances share them and the
 * latest load by any instance wins, while totleTime is kept per instance.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 完整睡眠的view
 * */
public class MyStateSleepView extends View {
	private Paint mPaint;
	private int centerX;
	private int centerY;
	private Date now;
	/**
	 * Cached window length used as the full-circle reference for the arc; it is set only in
	 * initView and by the receiver, never in onDraw.
	 */
	private float totleTime;
	/**
	 * Static, like endTime, so it is shared by every instance of this view; each initView call or
	 * broadcast in any instance overwrites it.
	 */
	private static String startTime;
	private static String endTime;
	private float sleepTime;// 睡眠时间
	private String netUserId;
	private boolean mAttached = false;
	private DecimalFormat df = new DecimalFormat("#0.0");
	private BroadcastReceiver sleepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
				startTime = PreferenceManager.getString("sleep_night");
				endTime = PreferenceManager
						.getString("sleep_night_over");
				// Because onDraw does not recompute the window, this receiver is the only path by
				// which a changed night window reaches an already constructed view's arc.
				totleTime = Utils.timeToInt(startTime, endTime);
			}
		}
	};

	public MyStateSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyStateSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyStateSleepView(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		now = new Date();
		netUserId = PreferenceManager.getUserNetId();
		startTime = PreferenceManager.getString("sleep_night");
		endTime = PreferenceManager.getString("sleep_night_over");
		totleTime = Utils.timeToInt(startTime, endTime);
	}

	private static final int[] sleepTextIds = { R.string.sleep_start,
			R.string.sober, R.string.shallow_sleep, R.string.full_sleep };// 睡眠StringID

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			// The flag prevents double registration and lets onDetachedFromWindow unregister only
			// what was registered.
			getContext().registerReceiver(sleepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(sleepReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fresh Paint on every draw discards the style and anti-alias set in initView, which is
		// why both are set again below.
		mPaint = new Paint();
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// 通过画一个最上层透明的画笔来清空画布
		canvas.drawPaint(mPaint);
		// 完成清屏后恢复正常的画笔去画界面
		mPaint.setXfermode(null);
		// The white fill after clearing gives an opaque background under everything drawn next.
		canvas.drawColor(Color.WHITE);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		mPaint.setTextSize(Utils.getFontSize(getContext(), 28));// 画文字

		mPaint.setColor(this.getResources().getColor(R.color.black_round_color));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);

		String s = startTime + "-->" + endTime;

		String str = this.getResources().getString(
				R.string.mystate_sleep_grade)// 睡眠评级
				+ this.getResources().getString(R.string.sleep_busy);
		// Above 32400 reads as sloth, 18000 through 32400 inclusive reads as well, and the else
		// branch catches everything below 18000 as not well; for example, 25200 gives the well
		// label.
		if (sleepTime > 32400.0F) {
			str = this.getResources().getString(R.string.mystate_sleep_grade)
					+ this.getResources().getString(R.string.sleep_sloth);
		} else if (sleepTime >= 18000.0F
				&& sleepTime <= 32400.0F) {
			str = this.getResources().getString(R.string.mystate_sleep_grade)
					+ this.getResources().getString(R.string.sleep_well);
		} else {
			str = this.getResources().getString(R.string.mystate_sleep_grade)
					+ this.getResources().getString(R.string.sleep_notwell);
		}

		float strW = mPaint.measureText(str);
		canvas.drawText(str, (this.getWidth() - strW) / 2, centerY / 2
				- centerY / 3, mPaint);// 画分割线上面的文字;

		mPaint.setStyle(Paint.Style.STROKE);

		// The outer ring radius is a quarter of the width minus 30, in int arithmetic; a view 400
		// px wide gives 70.
		float radius = centerX / 2 - 30;

		mPaint.setColor(this.getResources().getColor(
				R.color.sport_circle_color_1));
		mPaint.setStrokeWidth(8);
		canvas.drawCircle(centerX, centerY, radius, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 实心圆的颜色
		RectF mRectf = new RectF(centerX - radius, centerY - radius, centerX
				+ radius, centerY + radius);// 用于定义的圆弧的形状和大小的界限
		// Clockwise sweep from the top; for example, 28800 seconds of a 32400 window gives 360 *
		// 28800 / 32400 = 320 degrees, and a ratio of 1 or more draws the whole disc.
		canvas.drawArc(mRectf, 270, 360 * (float) sleepTime / totleTime, true,
				mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// The inner radius is the outer radius minus two thirds of it, truncated: 70 - 46 = 24.
		radius = centerX / 2 - 30 - (centerX / 2 - 30) * 2 / 3;// 中心实心圆半径
		mPaint.setColor(this.getResources()
				.getColor(R.color.touch_background));// 中间白色实心圆bg
		mPaint.setStrokeWidth(4);
		canvas.drawCircle(centerX, centerY, radius, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		// Same radius; the blue border is drawn after the white disc so that it sits on top of the
		// disc's edge.
		radius = centerX / 2 - 30 - (centerX / 2 - 30) * 2 / 3;// 中心实心圆半径
		mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 中间蓝色边框圆
		mPaint.setStrokeWidth(3);
		canvas.drawCircle(centerX, centerY, radius, mPaint);

		BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.sleep_button_on);
		Bitmap bitmap = bitMapDrawable.getBitmap();
		float mapX = bitmap.getWidth();
		float mapY = bitmap.getHeight();
		float left = centerX - (float) mapX / 2;
		float top = centerY - (float) mapY / 2;
		// The bitmap is offset by half its size so that its center lands on the view center.
		canvas.drawBitmap(bitmap, left, top, mPaint);// 画自定义的图片，放中间

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
		// The label keeps the blue from the border stroke. Hours are shown with one decimal; for
		// example, 28800 seconds prints 8.0, and the cap of 39600 prints 11.0.
		String text2 = this.getResources().getString(R.string.sleep_name) + ":"
				+ df.format(sleepTime / 3600)
				+ this.getResources().getString(R.string.sleep_date);
		float textWidth = mPaint.measureText(text2);
		canvas.drawText(text2, centerX - textWidth / 2,
				this.getHeight() - mPaint.getTextSize() - 10, mPaint);// 画文字
	}

	/**
	 * 外界调用即可传入数据产生特定效果
	 * 
	 * @param time
	 */
	public void update(int time) {
		// Values above 39600 are clamped, so the grade and the arc never see more; postInvalidate
		// lets this be called from a non-UI thread.
		sleepTime = time;
		if (sleepTime > 39600.0F) {
			sleepTime = 39600.0F;// 11*60*60
		}
		postInvalidate();
	}

}
