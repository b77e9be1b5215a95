/*
 * Shows a step count as a ring with a foot image, a caption line and the current total, and
 * redraws it when broadcasts arrive. The view registers a receiver when it is attached to a window
 * and removes it when detached. The receiver writes currentStep and calls invalidate, and onDraw
 * reads that field on each pass. Step updates carry the count in the "data_value" extra, a
 * disconnect broadcast resets the count to zero, and the watch action only forces a redraw.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class MyStateStepView extends View {

	private Paint mPaint;
	private int currentStep;
	private int centerX, centerY, radius;
	private int smallRoundColor, bigRoundColor;
	private String shareTimeYMD = null;
	// 是否已注册广播接收器
	private boolean mAttached = false;

	private DecimalFormat df = new DecimalFormat("#0.0");

	public MyStateStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MyStateStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyStateStepView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		smallRoundColor = getResources().getColor(R.color.sport_circle_color_1);
		bigRoundColor = getResources().getColor(R.color.big_round_color);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag stops the receiver from being registered twice if attach is signalled again. It
		// pairs with the check in onDetachedFromWindow, so unregisterReceiver is only called while
		// the receiver is registered.
		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
			intentFilter.addAction("step_view_from_watch");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			getContext().registerReceiver(stepReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(stepReceiver);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			String text1 = getResources().getString(R.string.sport_random_style);
			String text2 = getResources().getString(R.string.sport_com_step)
					+ currentStep;

			// Geometry is recomputed on each draw from the current size; for a 400x500 view the
			// ring centre is (200, 220) and the radius is 100.
			centerX = getWidth() / 2;
			centerY = getHeight() / 2 - 30;
			radius = centerX / 2;
			mPaint.setColor(smallRoundColor);
			mPaint.setStrokeWidth(Utils.getFontSize(getContext(), 2));
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(centerX, centerY, radius, mPaint);

			// A thick full 360-degree arc is drawn over the thin circle at the same radius, so the
			// ring shows as one solid band in bigRoundColor.
			mPaint.setColor(bigRoundColor);
			mPaint.setStrokeWidth(Utils.getFontSize(getContext(), 10));
			mPaint.setStyle(Paint.Style.STROKE);

			RectF mRectf = new RectF(centerX - radius, centerY - radius,
					centerX + radius, centerY + radius);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(mRectf, 0, 360, false, mPaint);

			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.sport_monitor_foot);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			float mapX = bitmap.getWidth();
			float mapY = bitmap.getHeight();
			float left = centerX - mapX / 2;
			// The bitmap is centred on the ring centre and then lifted 10 px.
			float top = centerY - mapY / 2 - 10;
			canvas.drawBitmap(bitmap, left, top, mPaint);

			mPaint.setStrokeWidth(Utils.getFontSize(getContext(), 4));
			// The divider sits halfway between the centre and the bottom of the ring, and it
			// reaches one bitmap width to each side of the centre.
			float startX = centerX - mapX;
			float startY = centerY + radius / 2;
			float stopX = centerX + mapX;
			float stopY = centerY + radius / 2;
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);

			mPaint.setTextSize(Utils.getFontSize(getContext(), 20));
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setStyle(Paint.Style.FILL);
			float textWidth = mPaint.measureText(text1);
			float textHeight = mPaint.getTextSize();
			// drawText positions by baseline, so adding the text size plus 4 puts the caption just
			// under the divider; subtracting half the measured width centres it.
			canvas.drawText(text1, centerX - textWidth / 2, stopY + textHeight
					+ 4, mPaint);

			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
			textWidth = mPaint.measureText(text2);
			// The step total goes below the ring, with its baseline one text height plus 20 px
			// under the ring's bottom edge.
			canvas.drawText(text2, centerX - textWidth / 2, centerY + radius
					+ mPaint.getTextSize() + 20, mPaint);
		}
	}

	private BroadcastReceiver stepReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")) {
				// If the extra is missing, the count becomes 0.
				currentStep = intent.getIntExtra("data_value", 0);
				invalidate();
			}

			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE")) {
				invalidate();
			}

			if (action.equals("step_view_from_watch")) {
				invalidate();
			}

			if (intent.getAction().equals(
					"com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				// On disconnect the count is cleared, so the ring stops showing the last value
				// from the watch.
				currentStep = 0;
				invalidate();
			}
		}
	};
}
