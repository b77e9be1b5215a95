/*
 * Bar chart drawn straight onto the canvas from a list of maps, each holding a Long under "data"
 * and a String label under "time". The first entry is drawn at the right edge and later ones move
 * left. onDraw recomputes all spacing from the current size. A bottom band of xBookHeight pixels
 * holds the time labels, with a baseline, six grid lines and a top line in the bar color above it.
 * Each bar's height is its data scaled against maxValue.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class DataCountView extends View {
	private static final float xBookHeight=30;
	private Paint paint;
	private int firstLinerColor;
	private int otherLinerColor;
	private int color;
	private float firstLinerWidth;
	private float otherLinerWidth;
	private int linerCount;
	private int rectCount;
	private float linerInterval;
	private float textSize;
	private int textColor;
	private float rectInterval;
	private float yInterval;
	private long maxValue;
	private List<HashMap<String, Object>> dataList;
	private int isStepOrSleep;
	public DataCountView(Context context,int color,long maxValue,List<HashMap<String, Object>> dataList,int isStepOrSleep) {
		super(context);
		this.maxValue=maxValue;
		this.color=color;
		this.dataList=dataList;
		this.isStepOrSleep=isStepOrSleep;
		textSize=Utils.getFontSize(getContext(), 18);
		firstLinerColor=getResources().getColor(R.color.grid_text_color_2);
		firstLinerWidth=4;
		otherLinerWidth=2;
		linerCount=6;
		otherLinerColor=getResources().getColor(R.color.data_other_liner_color);
		textColor=getResources().getColor(R.color.grid_text_color_1);
		rectCount=dataList.size();
		paint=new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float screenWidth=getWidth();
		float screenHeight=getHeight();
		// linerCount+1 equal gaps fill the plot area, so the colored line after the loop lands at
		// y 0, and yInterval becomes the full height minus xBookHeight.
		linerInterval=(screenHeight-xBookHeight)/(linerCount+1);
		// Each entry gets a slot two rectIntervals wide, with the bar in the middle half. Width
		// 700 and 7 entries give rectInterval 50, so the first bar runs from 625 to 675, centered
		// at topxRight 650.
		rectInterval=screenWidth/(rectCount*2);
		
		
		paint.setColor(firstLinerColor);
		paint.setStrokeWidth(firstLinerWidth);
		float linerStartX=0;
		float linerStopX=screenWidth;
		float firstLinerY=screenHeight-xBookHeight;
		canvas.drawLine(linerStartX, firstLinerY, linerStopX, firstLinerY, paint);
		paint.setColor(otherLinerColor);
		paint.setStrokeWidth(otherLinerWidth);
		float otherLinerY=firstLinerY-linerInterval;
		
		for (int i = 0; i < linerCount; i++) {
			canvas.drawLine(linerStartX, otherLinerY, linerStopX, otherLinerY, paint);
			otherLinerY-=linerInterval;
		}
		paint.setColor(color);
		canvas.drawLine(linerStartX, otherLinerY, linerStopX, otherLinerY, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		yInterval=firstLinerY-otherLinerY;
		float xSideInterval=rectInterval / 2;
		float right=screenWidth-xSideInterval;
		float left=right-rectInterval;
		float bottom=firstLinerY-2;
		float topxRight=screenWidth-rectInterval;
		for (int i = 0; i < rectCount; i++) {
			float height;
			paint.setColor(color);
			long data=(Long) dataList.get(i).get("data");
			// Data equal to maxValue reaches the top line. With height 330, yInterval is 300 and
			// bottom is 298, so data at half of maxValue puts the bar top at 148.
			height=bottom-data*yInterval/maxValue;
			canvas.drawRect(left, height, right, bottom, paint);
			right-=rectInterval*2;
			left-=rectInterval*2;
			paint.setColor(firstLinerColor);
			canvas.drawCircle(topxRight, firstLinerY, firstLinerWidth, paint);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String timeText=(String) dataList.get(i).get("time");
			canvas.drawText(timeText, 
					topxRight-paint.measureText(timeText)/2, 
					screenHeight, 
					paint);
			paint.setColor(Color.BLACK);
			String dataText=null;
			// Type 1 shows data divided by 10000 with one decimal, so 12345 gives " 1.2". Type 2
			// treats data as seconds and shows hours, so 27000 gives "7.5". The label's baseline
			// sits on the bar top.
			switch (isStepOrSleep) {
			case 1:
				dataText=String.format("%4.1f", (float)Math.round(data)/10000);
				break;
			case 2:
				dataText=String.format("%2.1f",data/3600F);
				break;
			default:
				break;
			}
			canvas.drawText(dataText, topxRight-paint.measureText(dataText)/2, height, paint);
			topxRight-=rectInterval*2;
		}
	}

}
