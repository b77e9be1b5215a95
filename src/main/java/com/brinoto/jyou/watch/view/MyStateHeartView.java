/*
 * Draws a live heart-rate gauge: a blue ring, the current value (or "_" when there is none), a
 * heart bitmap that alternates between a small and a large image, a range bar with a marker placed
 * between 40 and 180, and an assessment line chosen by value band. Attaching to the window
 * registers a receiver for the update and disconnect broadcasts, and detaching unregisters it and
 * stops the pulse loop. A nonzero update starts a background loop that flips i every second and
 * posts redraws while flag stays true. A zero value or a disconnect clears the value and flag, so
 * the loop ends after its current sleep. currentHeart, flag, startThread and i are shared between
 * the main thread and that loop.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

public class MyStateHeartView extends View {

	private Paint mPaint;
	/**
	 * Guards against registering or unregistering the receiver twice.
	 */
	private boolean mAttached = false;
	private int centerX;
	private int centerY;
	private float left;
	private float top;
	/**
	 * Keeps the pulse loop running; it is cleared on a zero reading, on disconnect and on detach.
	 */
	private volatile boolean flag = false;
	/**
	 * Set by the receiver before it launches the loop and cleared by the loop when it exits.
	 */
	private volatile boolean startThread = false;
	private int currentHeart = 0;
	/**
	 * maxHeart and minHeart give the range mapped onto the width of the progress bar.
	 */
	private float maxHeart = 180;
	private float minHeart = 40;
	/**
	 * Selects the heart image: 0 draws the small one, 1 the large one; the background loop
	 * rewrites it each second.
	 */
	private int i = 0;
	/**
	 * Assessment strings indexed by value band in onDraw; index 5 is used when there is no
	 * reading.
	 */
	private int[] heartAssess = { R.string.heart_assess1,
			R.string.heart_assess2, R.string.heart_assess3,
			R.string.heart_assess4, R.string.heart_assess5,
			R.string.heart_assess6, };
	Handler handler = new Handler();

	public MyStateHeartView(Context context) {
		super(context);
		initView();
	}

	public MyStateHeartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyStateHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			getContext().registerReceiver(heartReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			// Clearing flag lets the pulse loop finish after its current one-second sleep.
			flag = false;
			mAttached = false;
			getContext().unregisterReceiver(heartReceiver);
		}
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			centerX = getWidth() / 2;
			centerY = getHeight() / 2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(getResources().getColor(
					R.color.black_round_color));
			// 画空心圆
			mPaint.setStyle(Paint.Style.STROKE);
			// Integer division runs first, so centerY 300 gives 300 / 3 = 100, then 200; the ring
			// is also raised by centerY / 4.
			float radius = centerY / 3 * 2;
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			mPaint.setStrokeWidth(8);
			canvas.drawCircle(centerX, centerY - centerY / 4, radius, mPaint);
			// 实心圆中间水平写的数字
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(getFontSize(getContext(), 100));
			mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			// 在没有获取到数据的时候就显示_,获取到了就显示对应的值
			final String drawHeartStr = currentHeart > 0 ? String
					.valueOf(currentHeart) : "_";
			final float w = mPaint.measureText(drawHeartStr);
			// The value is centred with a 20 px shift to the left; its baseline centerY / 4 * 3
			// also uses integer math.
			canvas.drawText(drawHeartStr, (getWidth() - w) / 2.0f - 20,
					centerY / 4 * 3, mPaint);
			final String min = getResources().getString(R.string.heart_date);
			mPaint.setTextSize(getFontSize(getContext(), 28));
			// The unit text starts right where the measured value text ends.
			canvas.drawText(min, (getWidth() - w) / 2.0f + w - 20, centerY / 4
					* 3, mPaint);
			// 实心图片
			if (i == 0) {
				BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.my_state_hr_s);
				Bitmap bitmap = bitMapDrawable.getBitmap();
				final float mapX = bitmap.getWidth();
				final float mapY = bitmap.getHeight();
				left = centerX - mapX / 2;
				top = centerY - mapY / 2;
				canvas.drawBitmap(bitmap, left, top, mPaint);
			}
			if (i == 1) {
				BitmapDrawable bitMapBigHeart = (BitmapDrawable) getResources()
						.getDrawable(R.drawable.my_state_hr_l);
				Bitmap mapBigHeart = bitMapBigHeart.getBitmap();
				final float mapX = mapBigHeart.getWidth();
				final float mapY = mapBigHeart.getHeight();
				left = centerX - mapX / 2;
				top = centerY - mapY / 2;
				canvas.drawBitmap(mapBigHeart, left, top, mPaint);
			}

			// 画进度条
			BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.setting_walk_goal_appraisal_background);
			Bitmap bitmap = bitMapDrawable.getBitmap();
			final float mapLineX = bitmap.getWidth();
			final float mapLineY = bitmap.getHeight();
			final float leftLine = centerX - mapLineX / 2;
			// The bar's top depends only on the ring radius and the bar height, not on the raised
			// ring centre.
			final float topLine = 2 * radius + mapLineY;
			canvas.drawBitmap(bitmap, leftLine, topLine, mPaint);
			// 小图
			BitmapDrawable bitMapDrawable1 = (BitmapDrawable) getResources()
					.getDrawable(
							R.drawable.setting_walk_goal_appraisal_coordinate);
			bitmap = bitMapDrawable1.getBitmap();
			// Linear map of 40..180 onto the bar width: with 110 and a 280 px bar, (70 * 280) /
			// 140 = 140, the midpoint. With 0 the offset is -80, so the marker sits left of the
			// bar; readings above 180 land past its end.
			final float pointPosition = ((currentHeart - minHeart) * mapLineX)
					/ ((maxHeart - minHeart));
			final float leftPoint = leftLine + pointPosition;
			final float topPoint = topLine;
			canvas.drawBitmap(bitmap, leftPoint, topPoint, mPaint);
			// 写底下文字 画文字
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			String calText = getResources().getString(R.string.heart_message);
			calText = calText
					+ getResources().getString(heartAssess[2]);
			// Bands: 0 uses index 5; up to 65 (negatives included) uses 0; 66–110 uses 1; 111–145
			// uses 2; 146–180 uses 3; above 180 uses 4. The index-2 text set just above is always
			// replaced here.
			if (currentHeart == 0) {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[5]);
			} else if (currentHeart <= 65) {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[0]);
			} else if (currentHeart > 65 && currentHeart <= 110) {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[1]);
			} else if (currentHeart > 110 && currentHeart <= 145) {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[2]);
			} else if (currentHeart > 145 && currentHeart <= 180) {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[3]);
			} else {
				calText = getResources().getString(R.string.heart_message)
						+ getResources().getString(heartAssess[4]);
			}

			final float textWidth = mPaint.measureText(calText);
			final float calTextX = centerX - textWidth / 2;
			// Places the baseline below the marker row by one text size plus 15 px.
			final float calTextY = topPoint + mapLineY + mPaint.getTextSize()
					+ 15;
			canvas.drawText(calText, calTextX, calTextY, mPaint);

		}

	}

	/**
	 * Scales a size given for a 1280 px screen height by the real heightPixels, so 100 at height
	 * 1920 becomes 150. The result is truncated to an int.
	 */
	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.heightPixels;

		int rate = (int) (textSize * width / 1280f);

		return rate;
	}





	/**
	 * 接收心率值广播
	 */
	private BroadcastReceiver heartReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")) {
				final int dateValue = intent.getIntExtra("extra_current_heart",
						0);
				// A missing extra reads as 0 and counts as no reading.
				if (dateValue != 0) {
					currentHeart = dateValue;
					flag = true;
					// A new loop is started only while no loop is marked as running.
					if (!startThread) {
						startThread = true;
						final Thread thread = new Thread(runnable);
						thread.start();
					}
				} else {
					currentHeart = 0;
					flag = false;
				}
				invalidate();
			}
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				currentHeart = 0;
				flag = false;
				invalidate();
			}
			
		}
	};
	/**
	 * 每秒切换大小心形图片
	 */
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each pass sleeps one second, flips i and requests a redraw from this background
			// thread through postInvalidate. An interruption is printed, and the loop goes on
			// while flag holds.
			while (flag) {
				try {
					if (i == 0) {
						Thread.sleep(1000);
						i = 1;
						postInvalidate();
					} else {
						Thread.sleep(1000);
						i = 0;
						postInvalidate();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Reset so that the next nonzero reading can start a fresh loop.
			startThread = false;
		}
	};
}
