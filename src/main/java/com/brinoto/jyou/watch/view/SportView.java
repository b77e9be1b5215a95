/*
 * Shows progress towards a step goal as a ring with a swept arc, a dot marking how far round the
 * arc reaches, a foot image, and two text lines giving the goal and the actual steps with a
 * percentage. setGoalStepAndReality stores the numbers, and onDraw derives the integer percentage
 * from them on each pass. The setter does not request a redraw itself. One Paint is reconfigured
 * step by step, so each drawing block sets the colour, style and width it needs before drawing.
 */
package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;

public class SportView extends View {
    private Paint paint;
    private int progress;
    /**
     * Default divisor, also used whenever a goal of 0 is passed.
     */
    private int goalNumber = 50000;
    private int realityNumber;
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private int textSize;
    private int roundWidth;
    /**
     * Percentage scale for the arc sweep; progress is already out of 100, so the sweep is progress
     * * -360 / 100.
     */
    private int max;
    private boolean textIsDisplayable;
    private int style;
    private JYouApplication application;

    private static final int sportTextIds[] = {
                R.string.sport_view_text1,
                R.string.sport_view_text2,
                R.string.sport_view_text3,
                R.string.sport_view_text4
    };

    /**
     * Values for style. The constructor fixes style to STROKE, which enables both text lines and
     * the open arc.
     */
    public static final int FILL = 1;      // 实心
    public static final int STROKE = 0;    // 空心

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        application = (JYouApplication) context.getApplicationContext();
        paint = new Paint();
        roundColor = this.getResources().getColor(R.color.sport_circle_color_1);                    // 圆环的颜色
        roundProgressColor = this.getResources().getColor(R.color.my_blue);     // 圆环进度的颜色
        textColor = this.getResources().getColor(R.color.my_blue);              // 中间文字的颜色
        textSize = 20;                                                                                                                // 中间文字的字体大小
        roundWidth = 2;                                                                                                        // 圆环的宽度
        max = 100;                                                                                                                    // 最大设置成100
        textIsDisplayable = true;                                                                                // 是否显示中间的文字
        style = STROKE;
        paint.setAntiAlias(true);  // 消除锯齿
    }

    public void setGoalStepAndReality(int goal, int reality) {
        this.goalNumber = goal;

        // Substituting 50000 keeps the integer division in onDraw from dividing by zero.
        if (this.goalNumber == 0) {
            this.goalNumber = 50000;
        }

        this.realityNumber = reality;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Integer arithmetic truncates: 2500 of 10000 gives 25, 99 of 10000 gives 0, and counts
        // above the goal give more than 100.
        progress = realityNumber * 100 / goalNumber;

        int centre = getWidth() / 2; // 获取圆心的x坐标
        int centerY = getHeight() / 2; // 获取圆心的y坐标
        // The radius is a quarter of the width less 10 px, so a 400 px wide view gets 90.
        int radius = centre / 2 - 10; // 圆环的半径

        paint.setAntiAlias(true); // 消除锯齿

        /**
         *     画小进度圆
         */
        // 以中心画大圆
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(Utils.getFontSize(getContext(), roundWidth)); // 设置圆环的宽度
        canvas.drawCircle(centre, centerY, radius, paint); // 画出圆环
        // 画小圆点
        paint.setColor(roundProgressColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // A small filled dot at the top of the ring marks the start point; a stroke width of 0
        // lets the fill alone set its size.
        canvas.drawCircle(centre - 3, centerY - radius, 8, paint);
        // 在小圆点上添加小进度圆点
        if (progress != 0) {
            // The progress dot is skipped at 0 percent, where it would sit on the start dot. The
            // angle in degrees is computed in integer math before widening, so 25 percent gives
            // 90.
            double temp = progress * 360 / 100;
            int target[] = new int[2];
            // 以圆环顶端为起点
            target[0] = centre;
            target[1] = centerY - radius;
            // UtilView.getXY receives the ring's top point, the radius and the angle, and the pair
            // it returns is used as the centre of the progress dot.
            int[] center = UtilView.getXY(target, radius, temp);
            canvas.drawCircle(center[0], center[1], 10, paint);
        }

        // ----------足迹
        BitmapDrawable bitMapDrawable = (BitmapDrawable) getResources()
                .getDrawable(R.drawable.sport_monitor_foot);
        Bitmap bitmap = bitMapDrawable.getBitmap();
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();

        float left = centre - bWidth / 2;
        float top = centerY - bHeight / 2 - 10;
        canvas.drawBitmap(bitmap, left, top, paint);

        // -----------------------------------------横线
        paint.setStrokeWidth(Utils.getFontSize(getContext(), 2));
        paint.setColor(roundProgressColor);
        // The divider spans two thirds of the radius on each side of the centre and sits halfway
        // between the centre and the bottom of the ring.
        float startX = centre - radius * 2 / 3;
        float stopX = centre + radius * 2 / 3;
        float startY = centerY + radius / 2;
        float stopY = centerY + radius / 2;
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        // ------------------------------------------取得自定义的值
        paint.setStrokeWidth(Utils.getFontSize(getContext(), 2));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(Utils.getFontSize(getContext(), textSize));
        Typeface typeface = Typeface.DEFAULT_BOLD; // 采用默认粗体
        paint.setTypeface(typeface);

        // The goal line wraps the goal number in two string resources and is drawn just below the
        // divider.
        String text1 = getResources().getString(sportTextIds[0]) + goalNumber + getResources().getString(sportTextIds[1]);
        float textWidth = paint.measureText(text1);
        // --------------显示设定的值
        if (textIsDisplayable && style == STROKE) {
            canvas.drawText(text1, centre - textWidth / 2, startY + paint.getTextSize() + 4, paint); // 画出目标值
        }
        // --------------显示进行的值
        String text2 = getResources().getString(sportTextIds[2]) + realityNumber + getResources().getString(sportTextIds[3]) + progress + "%";
        // The second line wraps the actual count in two more resources and appends the percentage;
        // it is drawn below the ring.
        textWidth = paint.measureText(text2);
        if (textIsDisplayable && style == STROKE) {
            canvas.drawText(text2, centre - textWidth / 2, centerY + radius + paint.getTextSize() + 20, paint); // 画出进度底部的值
        }
        // 设置 画笔样式
        paint.setStrokeWidth(Utils.getFontSize(getContext(), 10));
        paint.setColor(roundProgressColor); // 设置进度的颜色
        RectF oval = new RectF(centre - radius, centerY - radius,
                centre + radius, centerY + radius); // 用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE: {    // 不实心
                paint.setStyle(Paint.Style.STROKE);
                // The arc starts at 270 degrees, the top, and a negative sweep runs
                // counterclockwise: 25 percent sweeps -90 and ends at the left edge. Above 100
                // percent the sweep passes -360 and the whole ring is covered.
                canvas.drawArc(oval, 270, progress * -360 / max, false, paint); // 根据进度画圆弧
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // For FILL the true argument joins the arc to the centre, producing a filled pie
                // slice instead of a ring segment.
                canvas.drawArc(oval, 270, progress * -360 / max, true, paint); // 根据进度画圆弧
                break;
            }
            default:
                break;
        }
    }
}
