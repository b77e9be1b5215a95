/*
 * Line chart of heart readings parsed from the application's heartData string, numbers joined by
 * '-'. Parsing runs in both onMeasure and onDraw, so each pass follows whatever string is stored
 * at that moment. onMeasure asks for xInterval pixels per reading so a parent can give it a wide
 * width. onDraw stretches the drawing to at least the view width and stores that width in the
 * application's heartWidth. It then draws the axis, grid, index labels and joined points.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;

public class HeartView extends View {

	private int linearColorRed;
	private int linearColorGray;
	private float linearWidthRed;
	private float linearWidthGray;
	private Paint paint;
	private float startX = 0;
	private float stopX = 0;
	private String heartDataStr = null;
	private JYouApplication application;
	private int[] heartData;
	private float xTextHeight;
	private float xFirstval;
	private float xInterval;
	private int mWidth;
	private int mHeight;
	private float widthCount = 0;

	public HeartView(Context context) {
		this(context, null);
	}

	public HeartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void initView(Context context) {
		application = (JYouApplication) context.getApplicationContext();
		linearColorRed = getResources().getColor(R.color.heart_avg_color);
		linearColorGray = getResources().getColor(R.color.data_other_liner_color);
		linearWidthRed = 3;
		linearWidthGray = 2;
		xTextHeight = 40;
		xFirstval = 60;
		xInterval = 110;
		paint = new Paint();
		Log.d("pp", "HeartView-->>");
	}

	/**
	 * EXACTLY takes the parent's size, AT_MOST caps the default by it, and UNSPECIFIED keeps the
	 * default. Ten readings give a default width of 1100, and AT_MOST 720 then yields 720.
	 */
	protected int measureDimension(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(defaultSize, specSize);
		} else {
			result = defaultSize;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		heartDataStr = application.heartData;
		Log.d("pp", "heartDataStr-->>>" + heartDataStr);
		// A null string throws here. An empty string splits into one empty piece, so it or any
		// non-numeric piece makes parseInt throw NumberFormatException.
		String[] newHeartDataStr = heartDataStr.split("-");
		heartData = new int[newHeartDataStr.length];
		for (int i = 0; i < heartData.length; i++) {
			heartData[i] = Integer.parseInt(newHeartDataStr[i]);
		}
		widthCount = xInterval * heartData.length;
		int DEFAULT_VIEW_WIDTH = (int) widthCount;
		int DEFAULT_VIEW_HEIGHT = 100;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = measureDimension(DEFAULT_VIEW_WIDTH, widthMeasureSpec);
		int height = measureDimension(DEFAULT_VIEW_HEIGHT, heightMeasureSpec);
		setMeasuredDimension(width, height);
		Log.d("pp", "measure-->>");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Log.d("pp", "ondraw-->>" + getWidth());
		heartDataStr = application.heartData;
		Log.d("pp", "heartDataStr-->>>" + heartDataStr);
		String[] newHeartDataStr = heartDataStr.split("-");
		heartData = new int[newHeartDataStr.length];
		for (int i = 0; i < heartData.length; i++) {
			heartData[i] = Integer.parseInt(newHeartDataStr[i]);
		}

		widthCount = xInterval * heartData.length;
		if (widthCount < getWidth()) {
			widthCount = (float) getWidth();
		}
		mWidth = getWidth();
		mHeight = getHeight();
		application.heartWidth = widthCount;
		stopX = startX + widthCount;
		paint.setColor(linearColorRed);
		paint.setStrokeWidth(linearWidthRed);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// The bottom xTextHeight pixels are left for labels, and the red axis sits just above
		// them. The grid spans yHeight, which is mHeight minus two label bands.
		float redLinearY = mHeight - xTextHeight;
		canvas.drawLine(startX, redLinearY, stopX, redLinearY, paint);

		int textSizeX = 18;
		float yHeight = (float) mHeight - 2 * xTextHeight;
		float pointInterval = yHeight / 10;
		// The grid maps 0 to 200 onto yHeight. Height 480 gives the axis at 440, yHeight 400 and
		// gray lines every 40 px, and a reading of 100 is drawn at y 240.
		float heightOfOnePoint = yHeight / 200;
		float yVal = redLinearY - pointInterval;

		paint.setStrokeWidth(linearWidthGray);
		paint.setColor(linearColorGray);

		for (int i = 0; i < 10; i++) {
			canvas.drawLine(startX + xFirstval, yVal, stopX, yVal, paint);
			yVal = yVal - pointInterval;
		}

		// Points begin xFirstval to the right of startX and step by xInterval, so reading i sits
		// at x 60 + 110 i.
		float xTextBookStart = startX + xFirstval;
		paint.setTextSize(Utils.getFontSize(getContext(), textSizeX));
		paint.setAntiAlias(true);
		for (int i = 0; i < heartData.length; i++) {
			// Index 0 gets no grid line, axis dot, label or point dot, but its segment to index 1
			// is still drawn. Each later index gets a vertical gray line, a red dot on the axis
			// and its index as a label.
			if (i != 0 && i != heartData.length) {
				paint.setColor(linearColorGray);
				canvas.drawLine(xTextBookStart, redLinearY, xTextBookStart, redLinearY - yHeight + 2, paint);
				paint.setColor(linearColorRed);
				canvas.drawCircle(xTextBookStart, redLinearY, linearWidthRed + 1, paint);
				String xText = i + "";
				float xTextWidth = paint.measureText(xText);
				paint.setColor(Color.BLACK);
				canvas.drawText(xText, xTextBookStart - xTextWidth / 2, mHeight - 10, paint);
			}

			float y = redLinearY - heartData[i] * heightOfOnePoint;
			paint.setColor(linearColorRed);
			if (i != 0) {
				canvas.drawCircle(xTextBookStart, y, linearWidthRed, paint);
			}
			// The last reading has no next point, so the polyline ends there without a segment.
			if (i != heartData.length - 1) {
				float y1 = redLinearY - heartData[i + 1] * heightOfOnePoint;
				canvas.drawLine(xTextBookStart, y, xTextBookStart + xInterval, y1, paint);
			}

			xTextBookStart += xInterval;

		}

	}

}
