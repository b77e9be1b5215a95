/*
 * Draws a ring chart of daytime rest time measured against the waking part of the day, with a
 * grade line above it and an hours label below it. The rest value arrives through update, which
 * caps it and schedules a redraw. onDraw then reads that value together with the noon and night
 * sleep start/stop strings. Those strings are loaded from PreferenceManager at construction and
 * reloaded by a broadcast receiver that is registered only while the view is attached to a window.
 * The waking total is recomputed from the strings on every draw, so a changed sleep window takes
 * effect at the next redraw.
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
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class MyStateNapSleepView extends View {
	private Paint mPaint;
	private int centerX;
	private int centerY;
	/** 休息时间 **/
	private float breakTime;
	/** 休闲总时间 **/
	private float total;
	/**
	 * Latest value passed to update, already capped at 10800; it is copied into breakTime at the
	 * start of each draw.
	 */
	private float times;
	/** 夜间睡眠总时间 **/
	private float sleepTime;
	/** 中午睡眠总时间 **/
	private float noonTime;
	/** 夜间睡眠开始时间 **/
	private String startSleepTime;
	/** 夜间睡眠结束时间 **/
	private String stopSleepTime;
	/** 中午睡眠开始时间 **/
	private String startNoonTime;
	/** 中午睡眠结束时间 **/
	private String stopNoonTime;

	private String netUserId;

	public MyStateNapSleepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyStateNapSleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyStateNapSleepView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Shared by all three constructors; it reads the four sleep-window strings once so that the
	 * first draw has values even if no update broadcast ever arrives.
	 */
	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		startNoonTime = PreferenceManager.getString("sleep_noon");
		stopNoonTime = PreferenceManager.getString("sleep_noon_over");
		netUserId = PreferenceManager.getUserNetId();
		startSleepTime = PreferenceManager.getString("sleep_night");
		stopSleepTime = PreferenceManager.getString("sleep_night_over");
	}

	private boolean mAttached = false;
	private DecimalFormat df = new DecimalFormat("#0.0");
	/**
	 * Reloads only the pair of strings that matches the received action, and issues no invalidate,
	 * so the new window appears at the next draw.
	 */
	private BroadcastReceiver napReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME")) {
				startSleepTime = PreferenceManager.getString("sleep_night");
				stopSleepTime = PreferenceManager.getString("sleep_night_over");
			}
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME")) {
				startNoonTime = PreferenceManager.getString("sleep_noon");
				stopNoonTime = PreferenceManager.getString("sleep_noon_over");
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag stops the receiver from being registered twice and lets onDetachedFromWindow
		// unregister only what was actually registered.
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			getContext().registerReceiver(napReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			// Pairs with the registration in onAttachedToWindow, so the receiver is active only
			// while the view is attached.
			getContext().unregisterReceiver(napReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			breakTime = times;
			// 中午睡眠时间段
			noonTime = Utils.timeToInt(startNoonTime, stopNoonTime);
			// 夜间睡眠时间段
			sleepTime = Utils.timeToInt(startSleepTime, stopSleepTime);

			// The waking total is whatever is left of 86400 after the noon and night values from
			// Utils.timeToInt; for example, 3600 noon and 28800 night give 54000, which becomes
			// the full-circle reference for the arc.
			total = 86400.0F - noonTime - sleepTime;
			Log.d("sleep", "sleepNap--->>>" + breakTime + "--->>total-->>" + total);
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;

			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));// 画文字
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(this.getResources().getColor(
					R.color.black_round_color));
			// The busy label is the default; the chain below overwrites it. Above 7200 reads as
			// relaxed, above 3600 up to 7200 reads as well, and 3600 or less reads as busy, so
			// 5400 gives the well label.
			String str = this.getResources().getString(R.string.break_sleep_assess) + this.getResources().getString(R.string.sleep_busy);// 休闲评估
			if (breakTime > 7200.0F) {
				str = this.getResources().getString(R.string.break_sleep_assess) + this.getResources().getString(R.string.sleep_relaxation);
			} else if (breakTime > 3600.0F && breakTime <= 7200.0F) {
				str = this.getResources().getString(R.string.break_sleep_assess) + this.getResources().getString(R.string.sleep_well);
			} else if (breakTime <= 3600.0F) {
				str = this.getResources().getString(R.string.break_sleep_assess) + this.getResources().getString(R.string.sleep_busy);
			}

			float strW = mPaint.measureText(str);
			// The y position uses int division: a centerY of 300 gives 150 - 100 = 50.
			canvas.drawText(str, (this.getWidth() - strW) / 2, centerY / 2
					- centerY / 3, mPaint);

			mPaint.setStyle(Paint.Style.STROKE);

			// The outer ring radius is a quarter of the width minus 30, computed in int
			// arithmetic; a view 400 px wide gives 200/2 - 30 = 70.
			float radius = centerX / 2 - 30;
			mPaint.setColor(this.getResources().getColor(R.color.sport_circle_color_1));
			mPaint.setStrokeWidth(8);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 实心圆的颜色
			RectF mRectf = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			// A negative sweep starting at 270 degrees (the top) fills the wedge counterclockwise;
			// with the 10800 cap and a 54000 total, the sweep is -360 * 10800 / 54000 = -72
			// degrees.
			canvas.drawArc(mRectf, 270, -360 * (float) breakTime / total,true, mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(this.getResources().getColor(
					R.color.green_round_color));
			RectF mRectf1 = new RectF(centerX - radius, centerY - radius, centerX + radius,centerY + radius);
			// The same sweep is drawn again in stroke style without the center, which outlines the
			// wedge's rim in green over the blue fill.
			canvas.drawArc(mRectf1, 270, -360 * (float) breakTime / total,false, mPaint);
			
			mPaint.setStyle(Paint.Style.FILL);
			// The inner disc radius is the outer radius minus two thirds of it, truncated by int
			// division: 70 - 140/3 = 70 - 46 = 24.
			radius = centerX / 2 - 30 - (centerX / 2 - 30) * 2 / 3;// 中心实心圆半径
			mPaint.setColor(this.getResources().getColor(R.color.touch_background));// 中间白色实心圆bg
			mPaint.setStrokeWidth(4);
			canvas.drawCircle(centerX, centerY, radius, mPaint);
			
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.my_state_rest_state);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float mapX = bitmap.getWidth();
			float mapY = bitmap.getHeight();
			float left = centerX - (float) mapX / 2;
			float top = centerY - (float) mapY / 2;
			// The bitmap is offset by half its size so that its center lands on the view center.
			canvas.drawBitmap(bitmap, left, top, mPaint);

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
			mPaint.setColor(this.getResources().getColor(R.color.my_blue));// 圆形文字颜色
			// One decimal place of hours via the #0.0 format; for example, the capped 10800
			// seconds gives 3.0.
			String text2 = this.getResources().getString(R.string.respite_name)
					+ ":" + df.format(breakTime / (1 * 60 * 60))
					+ this.getResources().getString(R.string.sleep_date);
			float textWidth = mPaint.measureText(text2);
			canvas.drawText(text2, centerX - textWidth / 2,
					this.getHeight() - mPaint.getTextSize() - 10, mPaint);
		}
	}

	/**
	 * 外界调用即可传入数据产生特定效果
	 * 
	 * @param time
	 */
	public void update(int time) {
		// Values above 10800 are clamped, so the grade and the arc never exceed that amount;
		// postInvalidate lets this be called from a non-UI thread.
		times = time;
		if (times > 10800.0F) {
			times = 10800.0F;// 3 hours
		}
		postInvalidate();
	}

}
