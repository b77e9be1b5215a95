/*
 * Shows a calorie figure derived from step-count broadcasts. A receiver registered while the view
 * is attached converts each step total to kcal and invalidates. onDraw then lays out a round
 * background with the number, a divider, a caption, and an appraisal bar with a pointer and rating
 * text below it. The receiver sets the one live value, currentCalInt, which onDraw reads, and a
 * disconnect broadcast resets it to 0. Text sizes scale with screen height through getFontSize.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class MyStateCalView extends View{
	private Paint mPaint;
	private int centerX;
	private int centerY;
	private int currentStep;
	/**
	 * Guards registration so a second attach does not register calReceiver twice and a detach
	 * without an attach does not unregister it.
	 */
	private boolean mAttached=false;
	private float currentCalInt=0;
	
	/**
	 * Rating strings indexed 0 to 4 by the kcal bands chosen in onDraw.
	 */
	private int[] calAssess={R.string.cal_assess1,R.string.cal_assess2,R.string.cal_assess3,R.string.cal_assess4,R.string.cal_assess5};
	private DecimalFormat df = new DecimalFormat("#0.0");
	
	private BroadcastReceiver calReceiver=new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// The step total is converted to kcal on arrival, so onDraw only formats the stored
			// value.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA")){
				currentStep=intent.getIntExtra("data_value", 0);
				currentCalInt=(float)Utils.StepToKCalo(currentStep);
				invalidate();
			}
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
				currentCalInt=0;
				invalidate();	
			}
		}
		
	};
	
	public MyStateCalView(Context context){
		super(context);
		initView();
	}
	public MyStateCalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	public MyStateCalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	public void initView(){
		mPaint=new Paint();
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
			getContext().registerReceiver(calReceiver, intentFilter);
			
		}	
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(mAttached){
			mAttached=false;				
			getContext().unregisterReceiver(calReceiver);			
		}		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas!=null){
			centerX=getWidth()/2;
			centerY=getHeight()/2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(1);
			mPaint.setColor(getResources().getColor(R.color.my_blue));		
			
			////////////////////////////////////////////////////////////cal_iamge
			BitmapDrawable bitMapDrawable= (BitmapDrawable) getResources().getDrawable(R.drawable.my_state_calories_round_background);
			Bitmap bitmap = bitMapDrawable.getBitmap();	 		
			float mapX= bitmap.getWidth();
			float mapY=bitmap.getHeight();
			
			float left=centerX-mapX/2;
			// The background is centred horizontally and placed so that two thirds of its height
			// lie above the vertical centre.
			float top=centerY-mapY/3*2;			
			canvas.drawBitmap(bitmap, left, top, mPaint);
			
			////////////////////////////////////////////////////////////calories number
			mPaint.setTextSize(getFontSize(getContext(),50));
			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DIGITAL-Regular.ttf");
			mPaint.setTypeface(typeface);
			
			float w = mPaint.measureText(df.format(currentCalInt));	
			// centerY/5*4 uses integer division: with centerY 300 the baseline is 300/5*4 = 240,
			// and with 301 it is still 240.
			canvas.drawText(df.format(currentCalInt), (getWidth()-w)/2-20, centerY/5*4, mPaint);
			
			String unit = "kcal";
			mPaint.measureText(unit);
			mPaint.setTextSize(getFontSize(getContext(), 28));
			canvas.drawText(unit, (centerX+mapX/4)-10, centerY/5*4, mPaint);

			////////////////////////////////////////////////////////////cal_line
			
			mPaint.setStrokeWidth(4);
			// The divider spans the middle two thirds of the bitmap width plus 30 px on each side,
			// at centerY/7*6 (integer math: 300 gives 252).
			canvas.drawLine(centerX-mapX/3-30, centerY/7*6,(centerX+mapX/3)+30, centerY/7*6, mPaint);
			
			////////////////////////////////////////////////////////////cal_progress
			mPaint.setTextSize(getFontSize(getContext(), 20));
			mPaint.setTypeface(Typeface.DEFAULT);
			mPaint.setStyle(Paint.Style.FILL);
			
			String text1=getResources().getString(R.string.cal_dis)+df.format(currentCalInt)+getResources().getString(R.string.cal);		
			float textWidth=mPaint.measureText(text1);
			canvas.drawText(text1, centerX-textWidth/2, centerY/7*6+mPaint.getTextSize()+15, mPaint);
			
			///////////////////////////////////////////////active_state_image
			BitmapDrawable bitMapDrawable1= (BitmapDrawable) getResources().getDrawable(R.drawable.setting_walk_goal_appraisal_background);
			bitmap = bitMapDrawable1.getBitmap();	 
			float mapLineX= bitmap.getWidth();
			float mapLineY=bitmap.getHeight();
			
			float leftLine=centerX-mapLineX/2;
			// The bar starts half its own height below the bottom of the round background.
			float topLine=mapLineY/2+mapY+top;		
			canvas.drawBitmap(bitmap, leftLine, topLine, mPaint);
			
			BitmapDrawable bitMapDrawable2=(BitmapDrawable) getResources().getDrawable(R.drawable.setting_walk_goal_appraisal_coordinate);
			bitmap=bitMapDrawable2.getBitmap();
			
				// Each 79.99 kcal moves the pointer one fifth of the bar width from its left edge;
				// with a 500 px bar, 40 kcal gives 100 * 0.5 = 50 px. Values above 5 * 79.99 =
				// 399.95 kcal put it past the bar's right edge.
				float pointPosition = leftLine + mapLineX/5*(currentCalInt/79.99f);
				float leftPoint = pointPosition;
				float topPoint = topLine;
				
				canvas.drawBitmap(bitmap, leftPoint,topPoint ,mPaint);

			///////////////////////////////////////////////////cal_text
			
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(3);
			mPaint.setTextSize(Utils.getFontSize(getContext(), 28));			
			mPaint.setColor(getResources().getColor(R.color.my_blue));
			// This default is always replaced by the if-chain below, which covers every value:
			// under 65, 65 to 110, 110 to 145, 145 to 180, and 180 or more map to indexes 0 to 4,
			// so 120 kcal picks index 2.
			String calAss=getResources().getString(calAssess[3]);
			if (currentCalInt < 65) {
				calAss = getResources().getString(calAssess[0]);					
			} else if (currentCalInt >= 65 && currentCalInt < 110) {
				calAss = getResources().getString(calAssess[1]);
			} else if (currentCalInt >= 110 && currentCalInt < 145) {
				calAss = getResources().getString(calAssess[2]);
			} else if (currentCalInt >= 145 && currentCalInt < 180) {
				calAss = getResources().getString(calAssess[3]);
			} else calAss = getResources().getString(calAssess[4]);
			
			String bottomText=getResources().getString(R.string.cal_dis)+df.format(currentCalInt)+getResources().getString(R.string.cal)+","+calAss;

			textWidth = mPaint.measureText(bottomText);			
			canvas.drawText(bottomText, centerX-textWidth/2, topLine+mapLineY+mPaint.getTextSize()+15, mPaint);
	
		}
	}
	
	/**
	 * Scales a size given for a 1280 px tall screen to the device height, truncating to int: 50 on
	 * a 1920 px screen gives 50 * 1920 / 1280 = 75.
	 */
	public static int getFontSize(Context context, int textSize) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);

		int screenHeight = dm.heightPixels;
		
		int rate = (int) ((float) textSize * screenHeight / 1280);

		return rate;
	}

	
	
}
