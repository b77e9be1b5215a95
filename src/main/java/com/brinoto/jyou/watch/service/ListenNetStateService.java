package com.brinoto.jyou.watch.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brinoto.jyou.watch.thread.netThread.SendFeedbackThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * 等待网络恢复后发送保存的意见反馈，发送成功后停止
 */
public class ListenNetStateService extends Service {

	private boolean sending = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			sending = false;
			if (msg.what == 1) {
				PreferenceManager.saveString("feedback_content", "");
				stopSelf();
			}
		}
	};

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendIfConnected();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendIfConnected();
		return START_STICKY;
	}

	private void sendIfConnected() {
		String content = PreferenceManager.getString("feedback_content");
		if ("".equals(content)) {
			stopSelf();
		} else if (!sending && NetConnection.isConnectionAvailable(this)) {
			Log.d("---> network is back, send feedback");
			sending = true;
			new SendFeedbackThread(handler, content).start();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(netReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
