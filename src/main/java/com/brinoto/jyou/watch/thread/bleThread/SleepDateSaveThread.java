/*
 * Saves one sleep record for the logged-in user on a background thread, then broadcasts an update
 * action so registered receivers can reload sleep data. run only checks that a user net ID exists
 * and delegates to saveSleep.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * 类说明：保存睡眠的线程类
 */
public class SleepDateSaveThread extends Thread {
	
	private Context context;
	private String currentTime;
	private int type;
	private int time;
	
	public SleepDateSaveThread(Context context, String currentTime, int time, int type) {
		super();
		this.context = context;
		this.currentTime = currentTime;
		this.time = time;
		this.type = type;
	}

	@Override
	public void run() {
		String netUserId = PreferenceManager.getUserNetId();
		// An empty net ID means no user is logged in, so nothing is stored and nothing is
		// broadcast.
		if(!netUserId.equals("")) {
			boolean isSync = false;
			saveSleep(currentTime, time, isSync, netUserId, type);
		}
	}

	/**
	 * 保存睡眠数据
	 */
	public void saveSleep(String realTime, int sleepTime, boolean isSync,
						  String netUserId, int sleepType) {
         Sleep sleep = new Sleep();
         sleep.setCreatTime(realTime);
         sleep.setSleepTime(sleepTime);
	     sleep.setSleepType(sleepType);
         sleep.setSync(false);
         sleep.setNetUserId(netUserId);
		Log.d("--->save sleep:"+sleep.toString());
         WatchDataBaseHelp.saveSleepData(sleep);
		// Sent after the save call returns, so a receiver that reloads data does so after the
		// write was issued. The context must stay usable until this point.
		Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA");
		context.sendBroadcast(intent);
	}
}
