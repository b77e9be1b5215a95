package com.brinoto.jyou.watch.service.androidService;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.thread.netThread.DownUnSyncDataRunnable;
import com.brinoto.jyou.watch.thread.netThread.UpUnSyncDataRunnable;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * 日常数据同步：上传未同步的记录，再下载服务器上新增的记录
 */
public class JYouNormalDataSyncService extends Service {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 23) {
				Toast.makeText(getApplicationContext(), R.string.upload_data_success, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String netUserId = PreferenceManager.getUserNetId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("---> JYouNormalDataSyncService sync start");
				new UpUnSyncDataRunnable(getApplicationContext(), netUserId, handler).run();
				new DownUnSyncDataRunnable(getApplicationContext(), netUserId).run();
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
