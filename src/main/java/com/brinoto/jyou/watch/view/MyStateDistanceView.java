/*
 * Draws a distance track: a caption with the target distance for 50000 steps, then a walker icon
 * above a horizontal line with twelve dots. Six labels run from 0 to that target, and a marker
 * bitmap is placed along the line by the current distance. A receiver registered while the view is
 * attached sets currentDistance from step-count broadcasts and resets it to 0 on disconnect.
 * onDraw recomputes the target and labels on every pass.
 */
package com.brinoto.jyou.watch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class MyStateDistanceView extends View{
	
	private Paint mPaint;
	private Paint paint;
	
	private int currentStep;
	private float targDistanceFloat;
	private double currentDistance;
	/**
	 * Six labels, holding 0, 1/5, ... 5/5 of the target distance, filled in onDraw.
	 */
	private String [] killMet=new String[6];
	private int centerX;
	private int centerY;
	
	private boolean mAttached=false;
	private DecimalFormat df = new DecimalFormat("#0.00");
	
	private BroadcastReceiver distanceReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")){
				currentStep=intent.getIntExtra("data_value", 0);
				currentDistance=Utils.StepToDistance(currentStep);
				invalidate();
			}
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
				currentDistance=0;
				invalidate();	
			}
		}
		
	};
	public MyStateDistanceView(Context context){
		super(context);
		initView();
	}
	public MyStateDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public MyStateDistanceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}	
	
	public void initView(){
		mPaint=new Paint();
		paint=new Paint();
		mPaint.setAntiAlias(true);		
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!mAttached){
			mAttached=true;	
			IntentFilter intentFilter=new IntentFilter();
			intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
			intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
			getContext().registerReceiver(distanceReceiver, intentFilter);
			
		}	
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mAttached){
			mAttached=false;				
			getContext().unregisterReceiver(distanceReceiver);			
		}		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas!=null){			
			targDistanceFloat=(float) Utils.StepToDistance(50000.0);	
			
			for (int i = 0; i < killMet.length; i++) {				
				// i * target / 5 gives five equal gaps, so killMet[5] equals the target itself.
				killMet[i] = "" + df.format(targDistanceFloat*i/5);
			}
			
			centerX=getWidth()/2;
			centerY=getHeight()/2;
			
			mPaint.setColor(getResources().getColor(R.color.black_round_color));
			mPaint.setTextSize(Utils.getFontSize(getContext(),28));
			
			String str=getResources().getString(R.string.targ_distance)+df.format(targDistanceFloat)+"(km)";
			
			// Integer math: with centerY 300 the baseline is 150 - 100 = 50.
			canvas.drawText(str, 20, centerY/2-centerY/3, mPaint);
			
			//////////////////////////////////////////////////////////////////////
			float startDx = getWidth()/20;
			float endDx = getWidth()*19/20;
			float lengthX = endDx - startDx;
			
			float dy = centerY/2;
			
			//画人的bitmap
			BitmapDrawable bitmapDraw = (BitmapDrawable)getResources().getDrawable(R.drawable.setting_walkman);
			canvas.drawBitmap(bitmapDraw.getBitmap(), startDx,dy,mPaint);
			//获取图片的高度
			float bitmapHeight = bitmapDraw.getBitmap().getHeight();
			//画横线
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			mPaint.setStrokeWidth(3);
			float acrossLinearDy=dy+bitmapHeight+4;
			canvas.drawLine(startDx, acrossLinearDy, endDx, acrossLinearDy, mPaint);
			
			mPaint.setStyle(Paint.Style.FILL);
		
			//画点，距离数值
			float cx = lengthX/12/2+startDx;
			float cy = acrossLinearDy;
			paint.setColor(getResources().getColor(R.color.black_round_color));
			paint.setTextSize(Utils.getFontSize(getContext(),28));
			for (int i = 0; i < 12; i++) {				
				canvas.drawCircle(cx, cy, 5, mPaint);
				// Only odd dots get labels, and (i-1)/2 maps dots 1, 3, ..., 11 to killMet[0..5];
				// label 0 therefore sits at startDx + 3*lengthX/24, and each next label is
				// lengthX/6 further right.
				if(i%2==1){
					float killMetTextWidth = paint.measureText(killMet[(i-1)/2]);
					canvas.drawText(killMet[(i-1)/2], cx-killMetTextWidth/2, cy+40, paint);
				}
				cx += lengthX/12;
			}
			
			/////////////////////////////////////////画距离
			String text2=getResources().getString(R.string.sport_view_text3)+df.format(currentDistance)+getResources().getString(R.string.distance_date);			
			float textWidth=mPaint.measureText(text2);
			
			
			canvas.drawText(text2, centerX-textWidth/2, getHeight()-centerY/3, mPaint);
			
			// Label 0 and label 5 are 10 dot gaps apart, so this is distance per pixel along the
			// line; with lengthX 1200 the span is 1000 px.
			float xDistance = targDistanceFloat /(10*lengthX/12);
			
			BitmapDrawable bitmapPoint = (BitmapDrawable)getResources().getDrawable(R.drawable.my_state_distance_goal);
			float bitmapWidth = bitmapPoint.getBitmap().getWidth();
			// The marker starts at label 0's x, moves by the distance over that scale, and shifts
			// left by half its width to centre on the point; with lengthX 1200, half the target
			// lands 500 px right of label 0.
			float bitPointX = lengthX/12*3/2 + startDx+(float)currentDistance/xDistance-bitmapWidth/2;
			// Its top is derived from the walker bitmap height, not the marker's.
			float bitPointY = centerY/3+bitmapHeight+10;
			
			canvas.drawBitmap(bitmapPoint.getBitmap(), bitPointX, bitPointY, mPaint);
		}
	}
	
	
}
