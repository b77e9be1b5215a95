/*
 * Asks the watch for stored history records by writing the same read command over BLE a given
 * number of times, pausing 200 ms after each write.
 */
package com.brinoto.jyou.watch.thread.bleThread;

import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * 类说明：读取历史数据的线程类
 */

public class HistorySleepReadThread extends Thread {

	private WeakReference<WatchService> ref;
	private int number = 0;

	public HistorySleepReadThread(WatchService watchService, int count) {
		// 使用弱引用来引用Service
		ref = new WeakReference<WatchService>(watchService);
		this.number = count;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < number; i++) {
				Log.d("---> Read " + i + " history record!");
				byte[] readCommand = Utils.intToByte((byte) 49, 0, 0);
				// If the service has been collected, both the write and the pause are skipped, so
				// the loop runs out without sending. Any exception, including an interrupt during
				// sleep, ends the loop silently.
				if(ref.get() != null) {
					ref.get().writeCharacteristic(readCommand);
					Thread.sleep(200);
				}						
			}
		} catch (Exception e) {

		}

	}

}
