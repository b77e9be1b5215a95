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
		String noonStart = PreferenceManager.getString("sleep_noon");// 午休开始时间
		String noonEnd = PreferenceManager.getString("sleep_noon_over");// 午休结束时间
		String nightStart = PreferenceManager.getString("sleep_night"); // 夜间睡觉开始时间
		String nightEnd = PreferenceManager.getString("sleep_night_over");// 夜间睡觉结束时间
		int noonStartNum = getTimeSecond(noonStart);
		int noonEndNum = getTimeSecond(noonEnd);
		int nightStartNum1 = getTimeSecond(nightStart);
		int nightEndNum1 = getTimeSecond("23:59");
		int nightStartNum2 = getTimeSecond("00:00");
		int nightEndNum2 = getTimeSecond(nightEnd);
		
		// 先判断 哪个时间段，再保存哪种睡眠模式
		Calendar cal = Calendar.getInstance();// 记录结束时间
		cal.setTime(Utils.convertToDate(recordTime));
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int recordEndNum = hour * 3600 + min * 60;
		if (recordEndNum <= noonEndNum && recordEndNum >= noonStartNum) {
			// 保存午休数据
			Log.d("--->保存午休数据，12:00 到 14:00");
			
			// 最多保存两个小时的午休
			int noonTime = sleepData;
			if (noonTime > 2*60*60) {
				noonTime = 2*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime, noonTime, 3);
			thread.start();
		} else if (recordEndNum >= nightStartNum1 && recordEndNum <= nightEndNum1) {
			// 保存夜间睡觉数据
			Log.d("--->保存睡觉数据，21:00 到 23:59");
			
			// 最多保存三个小时的晚饭后睡眠
			int nightTime = sleepData;
			if (nightTime > 3*60*60) {
				nightTime = 3*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime,
					nightTime, 2);
			thread.start();
		} else if (recordEndNum >= nightStartNum2 && recordEndNum <= nightEndNum2) {
			// 保存夜间睡觉数据
			Log.d("--->保存睡觉数据，00:00 到 08:00");
			
			// 最多保存11个小时的夜间睡眠
			int nightTime = sleepData;
			if (nightTime > 11*60*60) {
				nightTime = 11*60*60;
			}
			
			SleepDateSaveThread thread = new SleepDateSaveThread(context, recordTime,
					nightTime, 2);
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
