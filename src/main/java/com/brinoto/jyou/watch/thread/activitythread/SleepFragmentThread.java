/*
 * Reads the sleep figures for one date from the local database on a background thread and posts
 * the raw long array to the given Handler as the message object, using a reader bound to the user
 * net ID read in the constructor.
 */
package com.brinoto.jyou.watch.thread.activitythread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.Date;

/**
 * 类说明：发送从数据库中获取到的睡眠数据的线程类
 */

public class SleepFragmentThread extends Thread {

	private GetDataFromSQLite dataFromSQLite;
	private Handler handler;
	private Date date;

	public SleepFragmentThread(Context context, Handler handler, Date date) {
		this.handler = handler;
		this.date = date;
		dataFromSQLite = new GetDataFromSQLite(PreferenceManager.getUserNetId());
	}

	@Override
	public void run() {
		super.run();
		long[] sleepData = dataFromSQLite.getSleepData(date);
		Message msg = new Message();
		msg.obj = sleepData;
		handler.sendMessage(msg);
	}
}
