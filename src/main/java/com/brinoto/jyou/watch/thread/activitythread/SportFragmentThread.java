/*
 * Loads the sport view's data for one date on a background thread and delivers it to the given
 * Handler. The database reader is bound to the user net ID read in the constructor.
 */
package com.brinoto.jyou.watch.thread.activitythread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.model.bean.SportFragmentResult;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：发送从数据库中获取到的运动数据的线程类
 */

public class SportFragmentThread extends Thread {

	private GetDataFromSQLite dataFromSQLite;
	private Handler handler;
	private Date date;

	public SportFragmentThread(Context context, Handler handler, Date date) {
		this.handler = handler;
		this.date = date;
		dataFromSQLite = new GetDataFromSQLite(PreferenceManager.getUserNetId());
	}

	@Override
	public void run() {
		super.run();
		// Two separate queries run for the same date: the sport figures and the heart-rate rows.
		// Both go into one SportFragmentResult, so the handler receives them in a single message.
		int[] sportData = dataFromSQLite.getSportData(date);
		List<HashMap<String, Object>> heartData = dataFromSQLite
				.getSportHeartData(date);
		Message msg = new Message();
		SportFragmentResult sportFragmentResult = new SportFragmentResult();
		sportFragmentResult.setSportResult(sportData);
		sportFragmentResult.setHeartResult(heartData);
		msg.obj = sportFragmentResult;
		handler.sendMessage(msg);
	}
}
