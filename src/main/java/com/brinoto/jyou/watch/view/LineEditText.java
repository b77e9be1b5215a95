/*
 * The underline is a 2 px my_blue line one pixel above the bottom edge, stopping 3 px short of the
 * right edge. It is drawn after super.onDraw, so it lies over the field's own background and text.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brinoto.jyou.R;

/**
 * EditText that draws a single underline along its bottom edge.
 */
public class LineEditText extends EditText {
	private Paint mPaint;
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(getResources().getColor(R.color.my_blue));
	}
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(0,getHeight()-1, getWidth()- 3, getHeight() - 1, mPaint);
	}
}
