package com.brinoto.upgrade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.net.APKManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * 手表固件升级界面：取得服务器为该手表提供的固件，让WatchService交出手表，发送固件，再交还手表
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

	private static final int FIRMWARE = 10, NO_FIRMWARE = 11, FETCH_FAILED = 12;

	private TextView tips;
	private Button upgradeButton;
	private ProgressBar progressBar;
	private byte[] firmware;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRMWARE:
				firmware = (byte[]) msg.obj;
				upgradeButton.setEnabled(true);
				tips.setText(R.string.exist_new_upgrade_fireware);
				break;
			case NO_FIRMWARE:
				tips.setText(R.string.no_need_update);
				break;
			case FETCH_FAILED:
				tips.setText(R.string.connect_failed);
				break;
			case BLEConnectManager.PROGRESS:
				upgradeButton.setText(R.string.button_upgrade_text_upgrade);
				progressBar.setProgress(msg.arg1);
				tips.setText(getString(R.string.upgrade_status_text) + msg.arg1 + "%");
				break;
			case BLEConnectManager.FINISH:
				tips.setText(R.string.upgrade_finish);
				upgradeButton.setText(R.string.button_upgrade_text_start);
				sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_END"));
				break;
			case BLEConnectManager.NOT_FOUND:
				tips.setText(R.string.upgrade_device_notfund);
				upgradeButton.setText(R.string.button_upgrade_text_start);
				upgradeButton.setEnabled(true);
				sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_END"));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
		tips = (TextView) findViewById(R.id.upgrade_tips);
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		upgradeButton = (Button) findViewById(R.id.button_upgrade);
		upgradeButton.setEnabled(false);
		upgradeButton.setOnClickListener(this);
		findViewById(R.id.get_upgrade).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.get_upgrade) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetchFirmware();
				}
			}).start();
		} else if (firmware != null) {
			upgradeButton.setEnabled(false);
			upgradeButton.setText(R.string.button_upgrade_text_connection);
			// WatchService让手表进入升级模式，并断开与手表的连接
			sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_WATCH_START"));
			BLEConnectManager.upgrade(PreferenceManager.getString("watch_mac"), firmware, handler);
		}
	}

	/** 取得服务器为该型号、该版本的手表提供的更新固件 */
	private void fetchFirmware() {
		try {
			String json = APKManager.getUpdateApk(PreferenceManager.getInt("save_de_version", 0), "jyou",
					PreferenceManager.getString("save_de_model"), "com.brinoto.jyou.bin");
			JSONObject answer = new JSONObject(json);
			if (answer.getInt("status") == 1) {
				try (InputStream in = new URL("http://www.update.example" + answer.getString("httppath")).openStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int numread;
					do {
						numread = in.read(buffer);
						if (numread <= 0) {
							break;
						}
						out.write(buffer, 0, numread);
					} while (numread > 0);
					handler.obtainMessage(FIRMWARE, out.toByteArray()).sendToTarget();
				}
				return;
			}
		} catch (Exception e) {
			Log.e("---> firmware fetch failed:" + e);
			handler.obtainMessage(FETCH_FAILED).sendToTarget();
			return;
		}
		handler.obtainMessage(NO_FIRMWARE).sendToTarget();
	}
}
