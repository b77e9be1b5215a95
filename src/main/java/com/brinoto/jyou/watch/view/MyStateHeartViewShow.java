/*
 * Draws a horizontally scrollable line chart of the heart readings received by broadcast. It has
 * one point per reading, spaced a tenth of the view width apart, plus grid lines, index labels on
 * the x axis and a fixed y axis labelled 40 to 200. An update broadcast with a nonzero extra
 * appends a reading, and any broadcast whose extra is 0 or absent clears the list. Horizontal
 * drags move startX through the gesture detector. onDraw then recomputes widthCount and stopX,
 * stores the width in application.heartWidth, paints the scrolled content, and finally covers the
 * strip left of the y axis before drawing that axis on top.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyStateHeartViewShow extends View {

	// paint用来画所有的线和字
	private Paint paint;
	private boolean mAttached = false;
	private int mHeight;
	private int mWidth;
	private JYouApplication application;
	private float xInterval;// xInterval用来表示x轴上相邻两个点的间距
	private float xTextHeight;// xTextHeight用来表示x轴距离view底部应该留多少距离，便于写文字
	private float startX = 0;// startX用来表示x轴线的开始点
	private float stopX = 0;// stopX用来表示x轴线的停止点
	// widthCount用来存储所有x轴上的点最终所占长度
	private float widthCount = 0;
	// linearColorRed用来表示一条线的颜色
	private int linearColorRed;
	private int linearColorGray;
	private float linearWidthRed;
	private float linearWidthGray;
	private float maxHeart = 180;
	private float minHeart = 40;
	private int i = 0;
	/**
	 * Readings in arrival order; reading i is drawn at startX + (i + 1) * xInterval.
	 */
	private List<Integer> heartList = new ArrayList<Integer>();
	// onGestureListener用来监听手势，并进行相应的操作
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// A positive distanceX (finger moving left) lowers startX. Once the right end reaches
			// the view edge, a further left drag snaps startX to mWidth - widthCount (width 480,
			// widthCount 900 gives -420), and a right drag subtracts again. Clamping at 0 stops
			// the first point from moving right of its start. stopX comes from the last onDraw.
			startX = startX - distanceX;
			if (stopX <= mWidth) {
				if (distanceX < 0) {
					startX = startX - distanceX;
				} else {
					startX = -widthCount + mWidth;
				}
			}
			if (startX > 0) {
				startX = 0;
			}
			postInvalidate();
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.d("hcc", "get into scollow --->>>>>");
			return true;
		}
	};

	private GestureDetector detector;

	public MyStateHeartViewShow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyStateHeartViewShow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyStateHeartViewShow(Context context) {
		this(context, null, 0);
	}

	// 获取手势监听器对象detector和application对象
	public void initView(Context context) {
		this.application = (JYouApplication) context.getApplicationContext();
		detector = new GestureDetector(context, onGestureListener);
		linearColorRed = getResources().getColor(R.color.heart_avg_color);
		linearColorGray = getResources().getColor(
				R.color.data_other_liner_color);
		linearWidthRed = 3;
		linearWidthGray = 2;
		xTextHeight = 40;
		paint = new Paint();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!mAttached) {
			mAttached = true;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			getContext()
					.registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			getContext().unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Stops the parent from intercepting, so horizontal drags reach this view.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(event);
	}

	// 把手势监听器放在onTouchEvent方法里面
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 获取view的高度和宽度
		mWidth = getWidth();
		mHeight = getHeight();
		// x轴一格的长度为view宽度的1/10
		xInterval = mWidth / 10;
		// 没有心率数据时默认显示10格，数据超过一屏时总宽度随数据个数增加
		int numlength = heartList.size();
		if (numlength == 0) {
			numlength = 10;
		}
		// With 25 readings and a 48 px interval the chart is 1152 px wide; 5 readings give 192,
		// which is raised to the view width.
		widthCount = xInterval * (numlength - 1);
		if (widthCount < getWidth()) {
			widthCount = getWidth();
		}
		application.heartWidth = widthCount;
		stopX = startX + widthCount;
		paint.setColor(linearColorRed);
		paint.setStrokeWidth(linearWidthRed);
		paint.setStyle(Paint.Style.FILL);
		float textWidth = 0;// 文字宽度
		int xTextSize = 18;// 横坐标字体大小
		float xTextButtomPadding = 20;// 横坐标文字基线与view底部距离的两倍
		// The y scale puts 200 at the top of the axis: with a height of 440 the axis is 360 px,
		// each unit is 1.8 px and a reading of 100 sits 180 px above the x axis. Grid lines fall
		// every 20 units.
		float yLinerHeight = mHeight - xTextHeight * 2;// 竖坐标轴的长度
		float ytextPadding = yLinerHeight / 10;// 横向网格线的间距
		float yInterval = yLinerHeight / 200;// 每个心率值对应的高度
		float xTextInterval = 0;
		float linerStartX, linerStartY;
		linerStartX = startX;
		linerStartY = mHeight - xTextHeight;
		// 画红色的x轴
		canvas.drawLine(linerStartX, linerStartY, stopX, linerStartY, paint);
		// 画横向网格线
		paint.setStrokeWidth(linearWidthGray);
		paint.setColor(linearColorGray);
		// Horizontal grid lines start one interval after startX, at the first data column.
		for (int i = 0; i < 10; i++) {
			canvas.drawLine((startX + xInterval), linerStartY
					- ((i + 1) * ytextPadding), stopX, linerStartY
					- ((i + 1) * ytextPadding), paint);
		}
		Log.d("kk", "startx---into -->>" + startX);
		xTextInterval = startX + xInterval;
		paint.setTextSize(Utils.getFontSize(getContext(), xTextSize));
		paint.setAntiAlias(true);// 抗锯齿
		for (int i = 0; i < numlength; i++) {
			if (xTextInterval > mWidth / 2) {
				new GestureDetector(onGestureListener);
			}
			// 第一个位置不画刻度和文字
			if (i != 0 && i != numlength) {
				String xTextString = "" + i;
				textWidth = paint.measureText(xTextString);
				// 画横坐标文字
				paint.setColor(Color.BLACK);
				canvas.drawText(xTextString, xTextInterval - textWidth / 2,
						mHeight - xTextButtomPadding / 2, paint);
				// 画纵向网格线
				paint.setColor(linearColorGray);
				canvas.drawLine(xTextInterval, linerStartY, xTextInterval,
						linerStartY - yLinerHeight + 2, paint);
				// 画x轴上的刻度点
				paint.setColor(linearColorRed);
				canvas.drawCircle(xTextInterval, linerStartY, linearWidthRed + 1,
						paint);
			}
			// 画red连接线点
			if (heartList.size() != 0) {
				float startHeartLineY = linerStartY
						- (float) heartList.get(i) * (float) yInterval;
				paint.setColor(linearColorRed);
				if (i != 0) {
					canvas.drawCircle(xTextInterval, (startHeartLineY),
							linearWidthRed, paint);
				}
				if (i != numlength - 1) {
					float endHeartLineY = linerStartY
							- (float) heartList.get(i + 1) * (float) yInterval;
					canvas.drawLine(xTextInterval, startHeartLineY,
							xTextInterval + xInterval, endHeartLineY, paint);
				}
			}
			xTextInterval = xTextInterval + xInterval;
		}
		// 用白色遮住y轴左侧滚动过来的内容
		RectF rect = new RectF();
		paint.setColor(Color.WHITE);
		rect.set(0 + 0, 0, xInterval, mHeight - xTextHeight - 1);
		canvas.drawRect(rect, paint);
		rect.set(0 + 0, mHeight - xTextHeight + 2, xInterval, getHeight());
		canvas.drawRect(rect, paint);
		// 画竖杠
		paint.setColor(linearColorRed);
		paint.setStrokeWidth(linearWidthRed);
		canvas.drawLine(xInterval, 0, xInterval, mHeight - xTextHeight + 20,
				paint);

		linerStartY = mHeight - xTextHeight;
		paint.setStrokeWidth(textWidth);
		// Five labels, two grid spacings apart, give 40, 80, 120, 160 and 200, matching the
		// 200-unit scale.
		for (int i = 0; i < 5; i++) {
			linerStartY = linerStartY - 2 * ytextPadding;
			paint.setColor(linearColorRed);
			canvas.drawCircle(xInterval, linerStartY, linearWidthRed + 1, paint);
			paint.setColor(Color.BLACK);
			String yTextString = "" + (i + 1) * 40;
			textWidth = paint.measureText(yTextString);
			canvas.drawText(yTextString, xInterval - textWidth - 10,
					linerStartY, paint);
		}

	}

	/**
	 * 接收心率值广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")
					|| action.equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				// A zero or missing extra clears the list and returns the chart to 10 empty slots.
				final int heart = intent.getIntExtra("extra_current_heart", 0);
				if (heart != 0) {
					heartList.add(heart);
					invalidate();//画完整的图
				} else {
					heartList.clear();
					invalidate();
				}
			}
		}
	};
}
