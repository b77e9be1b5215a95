/*
 * Static helpers for watch screens: a point-on-circle calculation for drawing, a short toast,
 * filling weekday and sleep-summary text views from string resources, and shifting a date by days
 * or months before formatting it. The methods are independent and keep no state, and the date
 * methods each use a fresh Calendar in the default time zone.
 */
package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilView {

    /**
     * according to the starting point coordinates and radius, an angle to
     * calculate the corresponding stopping point coordinates
     */
    public static int[] getXY(int[] start, int radius, double angle) {
        // Angle is in degrees. The start point is the top of a circle whose center lies radius
        // pixels below it, so angle 0 returns start itself. Growing angles move left and down:
        // start (100,100), radius 50 and angle 90 give about (50,150). The int casts truncate
        // toward zero, so a result can land one pixel short.
        int[] end = new int[2];
        double xa = Math.sin(Math.PI / 180 * angle);
        double ya = Math.cos(Math.PI / 180 * angle);

        double px = radius * xa;
        double py = radius * ya;

        end[0] = (int) (start[0] - (px));
        end[1] = (int) (start[1] + (radius - py));
        return end;
    }

    public static void showToast(Context context, int resStr) {
        Toast.makeText(context, resStr, Toast.LENGTH_SHORT).show();
    }

    public static void setWeek(Resources mResources, TextView weektxt, Date date) {

        int weekStrs[] = new int[] { R.string.sunday, R.string.monday,
                R.string.tuesday, R.string.wednesday, R.string.thursday,
                R.string.friday, R.string.saturday_ };

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so each branch picks weekStrs[week -
        // 1], and the array order must match that range.
        int week = cal.get(Calendar.DAY_OF_WEEK);

        if (week == Calendar.SUNDAY) {
            weektxt.setText(weekStrs[0]);
        } else if (week == Calendar.MONDAY) {
            weektxt.setText(weekStrs[1]);
        } else if (week == Calendar.TUESDAY) {
            weektxt.setText(weekStrs[2]);
        } else if (week == Calendar.WEDNESDAY) {
            weektxt.setText(weekStrs[3]);
        } else if (week == Calendar.THURSDAY) {
            weektxt.setText(weekStrs[4]);
        } else if (week == Calendar.FRIDAY) {
            weektxt.setText(weekStrs[5]);
        } else if (week == Calendar.SATURDAY) {
            weektxt.setText(weekStrs[6]);
        }
    }

    public static void setSleepTextViewText(Resources mResources, TextView sleepdateTxt,
            TextView sleeptTxt, long alltime, int type) {
        DecimalFormat df = new DecimalFormat("#0.0");

        int sleepstate[] = new int[] { R.string.sleep_well, R.string.sleep_notwell,
                R.string.sleep_sloth, R.string.sleep_relaxation, R.string.sleep_busy };

        // alltime is in seconds and is shown in hours with one decimal, so 27000 gives "7.5".
        String date = df.format(alltime / 3600F);
        String state = null;
        // type picks the thresholds. Type 1 rates at least 3 h as relaxed and less as busy. Type 2
        // rates under 5 h as not well, 5 to 9 h inclusive as well, and more as sloth. Type 3 uses
        // 1200 s (3*3600/9 in integer math) and 3600 s as its bounds. Any other type leaves state
        // null, and that null is passed to setText.
        switch (type) {
        case 1:
            if (alltime >= 3 * 3600) {
                state = mResources.getString(sleepstate[3]);
            } else {
                state = mResources.getString(sleepstate[4]);
            }
            break;
        case 2:
            if (alltime < 5 * 3600) {
                state = mResources.getString(sleepstate[1]);
            } else if (alltime >= 5 * 3600 && alltime <= 9 * 3600) {
                state = mResources.getString(sleepstate[0]);
            } else {
                state = mResources.getString(sleepstate[2]);
            }
            break;
        case 3:
            if (alltime < 3 * 3600 / 9) {
                state = mResources.getString(sleepstate[1]);
            } else if (alltime >= 3 * 3600 / 9 && alltime <= 3600) {
                state = mResources.getString(sleepstate[0]);
            } else {
                state = mResources.getString(sleepstate[2]);
            }
            break;
        default:
            break;
        }
        sleepdateTxt.setText(date + mResources.getString(R.string.sleep_date));
        sleeptTxt.setText(state);
    }

    public static String getDayStringFromDate(Date time, SimpleDateFormat format, int count) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(time);

        // count may be negative, and Calendar.add carries into month and year, so Jan 31 plus 1
        // gives Feb 1.
        cal.add(Calendar.DATE, count);

        return format.format(cal.getTime());
    }

    public static String getMonthStringFromDate(Date time, SimpleDateFormat format, int count) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(time);

        // Calendar.add clamps the day to the target month's length, so Jan 31 plus one month gives
        // the last day of February.
        cal.add(Calendar.MONTH, count);

        return format.format(cal.getTime());
    }
    
    
}
