/*
 * Pushes the settings saved on the phone to the watch in one pass, as a fixed sequence of BLE
 * writes with no delay between them. The order is: reminder mode, heart alert, step goal, alarm,
 * current time, two fixed-argument commands, noon and night sleep windows, sedentary time, user
 * ID, two switches and a power-management word. Only the reminder mode and heart alert are skipped
 * when unset; the rest are sent every time, using defaults where a preference is missing.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import android.content.Context;

import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

/**
 * 类说明：向手表发送本地保存的设置的线程类
 */

public class ThreadPostDate extends Thread{
	/**
	 * Held directly, not through a WeakReference as in the history readers, so it must be non-null
	 * when run starts.
	 */
	private WatchService mWatchService;
	private Context context;

	public ThreadPostDate(Context context, WatchService mWatchService) {
		this.context = context;
		this.mWatchService = mWatchService;
		Log.d("dd","mWatchService-->>>"+mWatchService);
	}

	@Override
	public void run() {
		int remindWay = PreferenceManager.getInt("select_state",
				0);
		// A mode of 0, which is also the default, means unset, so no command is written.
		if (remindWay != 0) {
			byte[] myRemind = Utils.intToByte(
					(byte) 6, 0, remindWay);
			mWatchService.writeCharacteristic(myRemind);

		}

		String heartStr = PreferenceManager
				.getString("heart_remind");
		if (!heartStr.equals("")) {
			// A non-numeric stored value throws NumberFormatException here. That ends the thread
			// and skips every later write.
			int heart = Integer.parseInt(heartStr);
			byte[] myHeart = Utils
					.intToByte(
							(byte) 1, 0,
							heart);
			mWatchService.writeCharacteristic(myHeart);
		}

		int targStep = PreferenceManager.getInt(
				"goal_step", 0);
		byte[] myTargStep = Utils.intToByte(
				(byte) 3, 0,
				targStep);
		mWatchService.writeCharacteristic(myTargStep);

		int hour = PreferenceManager.getInt(
				"watch_alarm_hour_1");
		int minute = PreferenceManager.getInt(
				"watch_alarm_minute_1");
		boolean bool = PreferenceManager.getBoolean(
				"watch_alarm_switch_1");
		byte[] myByte = null;
		if (bool) {
			myByte = Utils.intToByte(
					(byte) 9,
					hour, minute);
			mWatchService.writeCharacteristic(myByte);
		} else {
			// 闹钟关闭时发送无效的小时值
			myByte = Utils.intToByte(
					(byte) 9,
					25, 0);
			mWatchService.writeCharacteristic(myByte);
		}
		byte[] myTime = Utils.dateToByte();
		mWatchService.writeCharacteristic(myTime);
		byte[] mystep = Utils.intToByte(
				(byte) 29, 0, 0);
		mWatchService.writeCharacteristic(mystep);
		byte[] mysleep = Utils.intToByte(
				(byte) 50, 0, 0);
		mWatchService.writeCharacteristic(mysleep);
		Log.d("---> Thread Post Date execute!");

		// With the defaults, "12:00" gives 43200 and "14:00" gives 50400 seconds since midnight.
		int noonStart=getTimeSecond("sleep_noon","12:00");
		int noonEnd=getTimeSecond("sleep_noon_over","14:00");
		myByte=Utils.intToByte(
				(byte) 38, noonStart, noonEnd);
		mWatchService.writeCharacteristic(myByte);

		int sleepStart=getTimeSecond("sleep_night","19:00");
		// The night window can wrap past midnight: the default start, 68400 (19:00), is greater
		// than the end, 28800 (08:00).
		int sleepEnd=getTimeSecond("sleep_night_over","08:00");
		myByte=Utils.intToByte(
				(byte) 39, sleepStart, sleepEnd);
		mWatchService.writeCharacteristic(myByte);

		int time = PreferenceManager.getInt("sedentary_time");
		myByte = Utils.intToByte((byte) 36, 0, time);
		mWatchService.writeCharacteristic(myByte);
		String userId = PreferenceManager.getUserNetId();
		myByte = Utils.getUserIdByte(userId);
		mWatchService.writeCharacteristic(myByte);
		myByte = Utils.intToByte((byte) 55, 0,
				PreferenceManager.getBoolean("disconnect_remind")?1:0);
		mWatchService.writeCharacteristic(myByte);
		myByte = Utils.intToByte((byte) 56, 0,
				PreferenceManager.getBoolean("heart_auto")?1:0);
		mWatchService.writeCharacteristic(myByte);

		boolean lp=PreferenceManager.getBoolean("LP_SWITCH");
		boolean zd=PreferenceManager.getBoolean("ZD_SWITCH");
		boolean wr=PreferenceManager.getBoolean("WR_SWITCH");
		int dataByte=0x00000000;

		// 第0、1位为开关开启标志，第2位为开关关闭标志
		if (lp) dataByte |= 0x00000001;
		else dataByte &= 0xfffffffe;
		if (zd) dataByte |= 0x00000002;
		else dataByte &= 0xfffffffd;
		// For example, lp on, zd off and wr off give 1 | 4 = 5.
		if (wr) dataByte &= 0xfffffffb;
		else dataByte |= 0x00000004;

		int wr_start_hour = PreferenceManager.getInt("WR_START_HOUR");
		int wr_start_minutes = PreferenceManager.getInt("WR_START_MINTUES");
		int wr_end_hour = PreferenceManager.getInt("WR_END_HOUR");
		int wr_end_minutes = PreferenceManager.getInt("WR_END_MINTUES");

		// Packs the window into one int, one byte per field from high to low. For example, 22:30
		// to 07:00 gives (22<<24)+(30<<16)+(7<<8)+0 = 371066624. Each value must stay below 256 to
		// remain in its byte.
		int timeWR = (wr_start_hour << 24) + (wr_start_minutes << 16) + (wr_end_hour << 8) + wr_end_minutes;
		Log.d("---> Constants.COMMAND_POWER_MANAGE :" + dataByte + " , timeWR:" + timeWR);
		byte[] pb = Utils.intToByte(
				(byte) 57, timeWR, dataByte);
		mWatchService.writeCharacteristic(pb);
	}

	/**
	 * Converts a stored "HH:MM" preference to seconds since midnight, falling back to dValue when
	 * the preference is empty. split keeps at most two parts, so "08:30:15" leaves "30:15" as the
	 * minutes and parseInt throws. A value without a colon throws ArrayIndexOutOfBoundsException.
	 */
	private int getTimeSecond(String nodePre,String dValue){
		String hms=PreferenceManager.getString(nodePre);
		if ("".equals(hms)) hms=dValue;
		String[] times = hms.split(":", 2);
		int hour = Integer.parseInt(times[0]);
		int minutes = Integer.parseInt(times[1]);
		return hour * 3600 + minutes * 60;
	}
}
