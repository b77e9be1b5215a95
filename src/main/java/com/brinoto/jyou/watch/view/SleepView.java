/*
 * Draws a bar chart of three rest durations (sleep, noon nap and rest) against a vertical hour
 * scale. setData stores the durations in seconds and calls invalidate. onDraw converts them to
 * hours and lays out the axes, tick dots, labels and bars from the current view size, so callers
 * only need setData. Each bar is one pillarInterval wide with one interval between bars, and the x
 * labels are centred under them.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.DecimalFormat;

public class SleepView extends View {

	private float sleepTime, noonTime, respiteTime; // 睡眠风格 (时间)
	public long sleepSleepTime = 0; // 睡眠风格时间
	public long sleepNoonTime = 0; // 午睡风格时间
	public long sleepRespiteTime = 0; // 休息风格时间
	private int maxTime = 12;   // 最大休眠时间
	private DecimalFormat df = new DecimalFormat("#0.0");

	private int yMax = 14; // 睡眠进度Y轴最大刻度
	private int textSize = 24; // 刻度值字体大小

	private int sleepColor, noonColor, respiteColor, textColor;
	private Paint paint;
	private float pillarInterval;
	
	private static final int sleepTextIds[] ={
		R.string.sleep_view_text1,
		R.string.sleep_name,
		R.string.noon_name,
		R.string.respite_name
	};
	
	public SleepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sleepColor = getResources().getColor(R.color.sleep_view_sleep_color);
		noonColor = getResources().getColor(R.color.sleep_view_noon_color);
		respiteColor = getResources().getColor(R.color.sleep_view_respite_color);
		textColor = getResources().getColor(R.color.grid_text_color_2);
		paint = new Paint();
		paint.setAntiAlias(true);// 抗锯齿
	}

	/**
	 * Values are in seconds. The public fields can also be written directly, but only this method
	 * triggers a redraw.
	 */
	public void setData(long sleepSleep, long sleepNoon, long sleepRespite) {
		this.sleepSleepTime = sleepSleep;
		this.sleepNoonTime = sleepNoon;
		this.sleepRespiteTime = sleepRespite;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Converts seconds to hours; for example 27000 s becomes 7.5, which df shows as "7.5".
		sleepTime = sleepSleepTime/3600f;
		noonTime = sleepNoonTime/3600f;
		respiteTime = sleepRespiteTime/3600f;

		int widthParts = 7;
		int heightParts = 6;
		long viewMarLf = getWidth() / widthParts; // 左右边距
		long viewMarTb = getHeight() / heightParts; // 上下边距
		// Both operands are long, so the interval is truncated before it becomes a float: a 700 px
		// wide view gives a margin of 100 and an interval of (700-200)/6 = 83.
		pillarInterval = (getWidth() - 2 * viewMarLf) / 6; // 柱子间隔

		// ---------坐标轴（先画纵轴）
		paint.setColor(textColor);
		paint.setStrokeWidth(Utils.getFontSize(getContext(), 4));
		float verticalStartX = 0 + viewMarLf;
		float verticalStartY = 40;
		float verticalEndX = verticalStartX;
		// The horizontal axis sits at this y; for a 600 px high view it is 600 - 100 + 20 = 520.
		float verticalEndY = getHeight() - viewMarTb + 20;
		canvas.drawLine(verticalStartX, verticalStartY, verticalEndX, verticalEndY, paint); // 纵轴

		// -----横坐标轴
		float acrossStartX = verticalStartX - 20;
		float acrossStartY = verticalEndY;
		float acrossEndX = getWidth() - viewMarLf;
		float acrossEndY = verticalEndY;
		canvas.drawLine(acrossStartX, acrossStartY, acrossEndX, acrossEndY, paint);

		// ---------Y坐标轴刻度(粗的)
		float s = (verticalEndY - viewMarTb / 3) / (yMax + 2); // 小刻度线的间距（校准刻度间距）
		float starX = Utils.getFontSize(getContext(), 4);
		
		// s, computed above, is the pixel height of one hour. In the 600 px example viewMarTb/3 is
		// 33 in integer division, so s = (520 - 33) / 16 ≈ 30.4. The 14-hour top tick is then
		// about 426 px above the axis, leaving two steps of headroom.
		float x = verticalEndY;
		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		// Draws one dot per hour from 0 to yMax, walking up from the axis by s. Only even hours
		// from 2 to 14 get a number, so the 0 tick and odd ticks stay unlabelled.
		for (int i = 0; i <= yMax; i++) {
			paint.setColor(textColor);
			// 画刻度点
			canvas.drawCircle(verticalStartX, x, starX + 1, paint);
			// ——画刻度值
			paint.setColor(textColor);
			if (i % 2 == 0) {
				if (i > 0 && i < 10) {
					float valueWidth = paint.measureText(i + "");
					canvas.drawText(i + "", verticalStartX - valueWidth - 10, x + 10, paint);// 刻度2到8的值
				} else if (i >= 10) {
					float valueWidth = paint.measureText(i + "");
					canvas.drawText(i + "", verticalStartX - valueWidth - 10, x + 10, paint);// 刻度10到14的值
				}
			}
			x = x - s;
		}
		
		// -------Y轴上方字符显示
		paint.setTextSize(Utils.getFontSize(getContext(), 25));
		String textY = getResources().getString(sleepTextIds[0]);
		// The y expression reduces to the text size, so the title's baseline lies one text height
		// below the top of the view, and the title is centred on the vertical axis.
		canvas.drawText(textY, verticalStartX - paint.measureText(textY)/2, getHeight() - (getHeight() - paint.getTextSize()), paint);

		// ------x轴下方字符显示
		paint.setTextSize(Utils.getFontSize(getContext(), textSize));
		// Labels are centred at one, three and five intervals to the right of the axis, which
		// matches the bar centres computed below.
		float xDefinitionX = verticalStartX + pillarInterval;
		for (int i = 1; i <= 3; i++) {
			String text = getResources().getString(sleepTextIds[i]);
			canvas.drawText(text, xDefinitionX - paint.measureText(text)/2, verticalEndY + paint.getTextSize() + 5, paint);
			xDefinitionX += pillarInterval * 2;
		}
		// ---------进度条
		// ————sleep
		paint.setColor(sleepColor);
		paint.setStyle(Paint.Style.FILL);
		// The sleep bar spans 0.5 to 1.5 intervals from the axis. Each following bar begins one
		// interval after the previous one ends, giving 2.5–3.5 and 4.5–5.5.
		float sleepStartX = verticalStartX + pillarInterval / 2;
		float sleepEndX = sleepStartX + pillarInterval;
		// Bar height is hours times s, so 7.5 h in the example is about 228 px tall; the bottom
		// stops 2 px above the axis line.
		canvas.drawRect(sleepStartX, verticalEndY - sleepTime * s, sleepEndX, verticalEndY - 2,
				paint);
		String text1 = df.format(sleepTime);
		float sleepText = paint.measureText(text1);
		// The value is centred over its bar, with its baseline 10 px above the top of the bar.
		canvas.drawText(text1, sleepStartX + pillarInterval / 2 - sleepText/2, verticalEndY
				- sleepTime * s - 10, paint);
		// ——————noon
		paint.setColor(noonColor);
		float noonStartX = sleepEndX + pillarInterval;
		float noonEndX = noonStartX + pillarInterval;
		canvas.drawRect(noonStartX, verticalEndY - noonTime * s, noonEndX, verticalEndY - 2,
				paint);
		String text2 = df.format(noonTime);
		float noonText = paint.measureText(text2);
		canvas.drawText("" + text2, noonStartX + pillarInterval / 2 - noonText/2, verticalEndY
				- noonTime * s - 10, paint);
		// ——————rest
		paint.setColor(respiteColor);
		float respiteStartX = noonEndX + pillarInterval;
		canvas.drawRect(respiteStartX, verticalEndY - respiteTime * s, respiteStartX + pillarInterval, verticalEndY - 2,
				paint);
		String text3 = df.format(respiteTime);
		float respiteText = paint.measureText(text3);
		canvas.drawText("" + text3, respiteStartX + pillarInterval / 2 - respiteText/2, verticalEndY
				- respiteTime * s - 10, paint);
	}

}
