package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择控件：显示当前项及上下各一项，上下拖动切换
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	private int itemHeight() {
		return Math.max(getHeight() / 3, 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// 滚轮保留自己开始的手势，外层ScrollView不拦截
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY = event.getY();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int h = itemHeight();
		paint.setTextSize(h * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		int count = adapter.getItemsCount();
		for (int i = -1; i <= 1; i++) {
			int index = cyclic ? ((currentItem + i) % count + count) % count : currentItem + i;
			String text = adapter.getItem(index);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text, getWidth() / 2f, h * (i + 1) + h * 0.7f, paint);
			}
		}
	}
}
