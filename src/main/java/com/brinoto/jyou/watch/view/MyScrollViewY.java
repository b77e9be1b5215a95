/*
 * Draws a vertical axis with five dots labelled 40 to 200, spaced upward from a baseline
 * xTextHeight above the bottom, over a white strip left of the axis. All positions are recomputed
 * from the view height on each draw.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

public class MyScrollViewY extends View {
	
	private Paint paint;
	private int linearColorRed;
	private float xInterval;
	private float linearWidthRed;
	private float xTextHeight;
	public MyScrollViewY(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MyScrollViewY(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public MyScrollViewY(Context context) {
		this(context,null,0);
	}
	
	public void initView(Context context){
		
		linearColorRed = getResources().getColor(R.color.heart_avg_color);
		linearWidthRed = 3;
		xTextHeight = 40;
		xInterval = 60; 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		float yInterval =0;
		float mHeight = getHeight();
		
		// Ten steps fit between the top and bottom label margins; for a height of 480, yInterval
		// is (480 - 80) / 10 = 40.
		yInterval = ( mHeight- 2*xTextHeight)/10;
		// vertical axis line
		float redLinearY ;
		redLinearY = mHeight - xTextHeight ;
		paint.setColor(linearColorRed);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(Utils.getFontSize(getContext(),18));
		canvas.drawLine(xInterval, 0, xInterval, redLinearY+20, paint);
		
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, xInterval, getHeight(), paint);
	
		float y = redLinearY;
		paint.setStrokeWidth(linearWidthRed);
		paint.setStyle(Paint.Style.FILL);
		for(int i = 0;i<5;i++){
			// Each tick sits two steps above the last, so with yInterval 40 and baseline 440 the
			// labels land at y = 360, 280, 200, 120 and 40.
			y = y - (2*yInterval);
			paint.setColor(Color.BLACK);
			String xText = ""+(i+1)*40;
			float xTextWidth = paint.measureText(xText);
			// The label ends 10 px left of the axis: x = 60 - 3 - width - 7.
			canvas.drawText(xText, (float)xInterval-3-xTextWidth-7, y, paint);
			paint.setColor(linearColorRed);
			canvas.drawCircle(xInterval, y, linearWidthRed+1, paint);
		}
		
	}

}
