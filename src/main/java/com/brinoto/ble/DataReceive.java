package com.brinoto.ble;

import android.content.Context;

import com.brinoto.jyou.watch.thread.bleThread.SleepDateSaveThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;

public class DataReceive {
	
	private static int getTimeSecond(String time) {
		//将 11:00 转换为秒
		String hourStr = time.substring(0, 2);
		String minStr = time.substring(3, 5);
		int hour = Integer.parseInt(hourStr);
		int min = Integer.parseInt(minStr);
		return (hour * 3600) + (min * 60);
	}
	
	public static void parseSleepData(Context context, String recordTime, int sleepData) {
		String wuXiuStart = PreferenceManager.getString("sleep_noon");// 午休开始时间
		String wuXiuEnd = PreferenceManager.getString("sleep_noon_over");// 午休结束时间
		String shuiMianStart = PreferenceManager.getString("sleep_night"); // 夜间睡觉开始时间
		String shuiMianEnd = PreferenceManager.getString("sleep_night_over");// 夜间睡觉结束时间
		int wuXiuStartNum = getTimeSecond(wuXiuStart);
		int wuXiuEndNum = getTimeSecond(wuXiuEnd);
		int shuiMianStartNum1 = getTimeSecond(shuiMianStart);
		int shuiMianEndNum1 = getTimeSecond("23:59");
		int shuiMianStartNum2 = getTimeSecond("00:00");
		int shuiMianEndNum2 = getTimeSecond(shuiMianEnd);
		
		// 先判断 哪个时间段，再保存哪种睡眠模式
		Calendar cal = Calendar.getInstance();// 记录结束时间
		cal.setTime(Utils.convertToDate(recordTime));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int recordEndNum = hour * 3600 + min * 60;
		if (recordEndNum <= wuXiuEndNum && recordEndNum >= wuXiuStartNum) {
			// 保存午休数据
			Log.d("--->保存午休数据，12:00 到 14:00");
			
			// 最多保存两个小时的午休
			int wuxiuTime = sleepData;
			if (wuxiuTime > 2*60*60) {
				wuxiuTime = 2*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime, wuxiuTime, 3);
			thread.start();
		} else if (recordEndNum >= shuiMianStartNum1 && recordEndNum <= shuiMianEndNum1) {
			// 保存夜间睡觉数据
			Log.d("--->保存睡觉数据，21:00 到 23:59");
			
			// 最多保存三个小时的晚饭后睡眠
			int shuimianTime = sleepData;
			if (shuimianTime > 3*60*60) {
				shuimianTime = 3*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime,
					shuimianTime, 2);
			thread.start();
		} else if (recordEndNum >= shuiMianStartNum2 && recordEndNum <= shuiMianEndNum2) {
			// 保存夜间睡觉数据
			Log.d("--->保存睡觉数据，00:00 到 08:00");
			
			// 最多保存11个小时的夜间睡眠
			int shuimianTime = sleepData;
			if (shuimianTime > 11*60*60) {
				shuimianTime = 11*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime,
					shuimianTime, 2);
			thread.start();
		} else {
			// 保存小憩数据
			Log.d("--->保存小憩数据");
			
			// 最多保存3个小时的睡眠
			int restTime = sleepData;
			if (restTime > 3*60*60) {
				restTime = 3*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime, restTime, 1);
			thread.start();
		}
	}

}
