/*
 * Stores one heart-rate reading in the local database on a background thread, marked unsynced and
 * tagged with the current user net ID.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * 类说明：保存心率的线程类
 */

public class HeartDateSaveThread extends Thread {
	
	private String heartStr;
	private String heartTime;

	public HeartDateSaveThread(String heartStr, String heartTime) {
		super();
		this.heartStr = heartStr;
		this.heartTime = heartTime;
	}

	@Override
	public void run() {
        String netUserId = PreferenceManager.getUserNetId();
		// Nothing is saved when the net ID is empty, meaning no user is logged in. Writing the
		// check as "".equals keeps a null ID from throwing here.
		if(!"".equals(netUserId)) {
			Heart heart = new Heart();
			heart.setCreatTime(heartTime);
			heart.setHeartRateData(heartStr);
			heart.setSync(false);
			heart.setNetUserId(netUserId);
			WatchDataBaseHelp.saveHeartRateData(heart);
		}
	}
}
