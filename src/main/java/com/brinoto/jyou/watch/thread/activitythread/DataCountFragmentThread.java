/*
 * Loads chart data for one date from the local database on a background thread and hands it to the
 * UI through the given Handler. The constructor builds the database reader with the user net ID
 * read at that moment, so a later login change does not affect this instance. run queries the
 * database, packs the lists into a DataCountResult and posts it as the message object.
 */
package com.brinoto.jyou.watch.thread.activitythread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.model.bean.DataCountResult;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 类说明：发送从数据库中获取到的图表数据的线程类
 */

public class DataCountFragmentThread extends Thread {

	private GetDataFromSQLite dataFromSQLite;
	private Handler handler;
	private Date date;

	public DataCountFragmentThread(Context context, Handler handler, Date date) {
		Log.d("SleepFragmentThread", "SleepFragmentThread");
		this.handler = handler;
		this.date = date;
		dataFromSQLite = new GetDataFromSQLite(PreferenceManager.getUserNetId());
	}

	@Override
	public void run() {
		super.run();
		List<ArrayList<HashMap<String, Object>>> dataList = dataFromSQLite
				.getDataCountList(date);
		DataCountResult dataCountResult = new DataCountResult();
		// The result is positional: indexes 0 to 3 feed week steps, month steps, week sleep and
		// month sleep in that order. A list shorter than four throws IndexOutOfBoundsException
		// before any message is sent.
		dataCountResult.setStepDataByWeekList(dataList.get(0));
		dataCountResult.setStepDataByMonthList(dataList.get(1));
		dataCountResult.setSleepDataByWeekList(dataList.get(2));
		dataCountResult.setSleepDataByMonthList(dataList.get(3));

		Message msg = new Message();
		msg.obj = dataCountResult;
		handler.sendMessage(msg);
	}
}
