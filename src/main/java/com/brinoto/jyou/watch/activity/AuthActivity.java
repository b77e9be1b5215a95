/*
 * Shows whether the watch number stored in preferences is authorized, requests authorization over
 * the network, and copies the number to the clipboard. A click, allowed only while Bluetooth is
 * connected, sets the authing guard, shows a blocking dialog and starts AuthorizeThread. The
 * thread calls BrinoToManager.authorizeMac, parses the JSON status and saves a per-number flag. It
 * then posts messages to MyHandler, which updates the label or shows a toast and closes the dialog
 * on the UI thread. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * refreshes the label when a new number arrives.
 */
package com.brinoto.jyou.watch.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @desc 授权手表与绑定微信关联
 */
public class AuthActivity extends BaseActivity implements MyActionBar.OnActionBarListener, View.OnClickListener {

	private Dialog progressDialog;
	private TextView deviceName, deviceMac;
	private String localDeviceName, localDeviceMac;

	private MyActionBar myActionBar;

	private Button button;
	private Button copyButton;

	/**
	 * Message codes passed from AuthorizeThread to MyHandler.
	 */
	private final static int AUTHORIZE = 1000;
	private final static int AUTHORIZE_FAILED = 1001;
	private final static int AUTHORIZE_END = 1002;

	private final static int SCAN_PERIOD = 10000;

	/**
	 * Stops a second thread from starting while one is running. It is cleared by AUTHORIZE_END and
	 * again in onResume.
	 */
	private boolean authing = false;

	private ClipboardManager clipboardManager;


	/**
	 * Created during field initialization on the UI thread, so handleMessage runs on the UI thread
	 * even though the worker thread posts to it.
	 */
	private MyHandler mHandler = new MyHandler(this);

	private class MyHandler extends Handler {

		private WeakReference<AuthActivity> ref;

		public MyHandler(AuthActivity activity) {
			ref = new WeakReference<AuthActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// The checks are separate ifs, and each message code matches at most one of them.
			if (msg.what == AUTHORIZE) {
				ref.get().updateAuthorizeLabel();
			}

			if (msg.what == AUTHORIZE_FAILED) {
				Toast.makeText(ref.get(), R.string.wechat_authorize_fail, Toast.LENGTH_SHORT).show();
			}

			// Every run of AuthorizeThread ends with this message, including when it skips the
			// request or the parse fails, so the dialog is always closed.
			if (msg.what == AUTHORIZE_END) {
				ref.get().progressDialog.dismiss();
				ref.get().authing = false;
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.auth_device);

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.sunwaylife.jyou.ACTION_RECEIVE_MAC");
		registerReceiver(broadcastReceiver, intentfilter);

		myActionBar = (MyActionBar)findViewById(R.id.title_bar);
		myActionBar.setTitle(getResources().getString(R.string.wechat_authorize_list));
		if(Utils.isShowHelp(this))
			myActionBar.showCommitView(R.drawable.help);
		myActionBar.setOnActionBarListener(this);

		initView();

		// The dialog cannot be cancelled, so the user cannot dismiss it; only the AUTHORIZE_END
		// handling closes it.
		progressDialog = new Dialog(this, R.style.loading_dialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(false);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

	}

	/**
	 * 初始化view
	 */
	public void initView() {
		deviceName = (TextView) findViewById(R.id.history_device_name);
		deviceMac = (TextView) findViewById(R.id.history_device_mac);

		localDeviceMac = PreferenceManager.getString("watch_mac");
		localDeviceName = PreferenceManager.getString("watch_name");

		button = (Button) findViewById(R.id.wechat_authorize);

		copyButton = (Button) findViewById(R.id.wechat_copy);

		button.setOnClickListener(this);
		copyButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the label whenever the screen returns, because the flag may have changed while
		// it was away.
		updateAuthorizeLabel();
		authing = false;
	}

	private void updateAuthorizeLabel() {
		// The flag is stored per number under the prefix followed by the decimal number; for 12345
		// the key is the prefix plus "12345".
		long mac = PreferenceManager.getLong("wechat_watch_mac");
		boolean authorize = PreferenceManager.getBoolean("wechat_watch_authorize" + mac);
		if (authorize) {
			TextView tv = (TextView)findViewById(R.id.wechat_authorize_status);
			tv.setText(getString(R.string.wechat_authorize_yes) + mac);
			// Copying is enabled only when the current number is authorized.
			copyButton.setEnabled(true);
		} else {
			((TextView)findViewById(R.id.wechat_authorize_status)).setText(R.string.wechat_authorize_no);
			copyButton.setEnabled(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.obtainMessage(4).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void onActionBarCommitClicked() {
		Uri uri = Uri.parse(Constants.HELP);
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(it);
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.wechat_authorize) {
			// Without a connection no request is made and only a toast is shown.
			if (MyBluetoothConnectManager.isConnected()) {
				if (!authing) {
					authing = true;
					progressDialog.show();
					new AuthorizeThread().start();
				}
			} else {
				Toast.makeText(this, R.string.disconnect_watch_title, Toast.LENGTH_SHORT).show();
			}
		}

		if (v.getId() == R.id.wechat_copy) {
			long mac = PreferenceManager.getLong("wechat_watch_mac");
			// A stored value of 0 means no number yet, so nothing is copied. Otherwise the clip
			// text is "##" plus the number, for example "##12345".
			if (mac != 0) {
				ClipData myClip = ClipData.newPlainText("text", "##" + mac);
				clipboardManager.setPrimaryClip(myClip);
				Toast.makeText(getApplicationContext(), R.string.wechat_authorize_copy_tip, Toast.LENGTH_SHORT).show();
			}
		}

	}

	class AuthorizeThread extends Thread {
		public void run() {
			Log.d("---> AuthorizeThread");

			long mac = PreferenceManager.getLong("wechat_watch_mac");
			Log.d("---> mac:" + mac);
			// When the number is 0 the network call is skipped, but AUTHORIZE_END is still sent
			// below.
			if (mac != 0) {
				String authorizeResult = BrinoToManager.authorizeMac(mac, "examplevendor");
				Log.d("---> authorizeResult:" + authorizeResult);

				try {
					// A malformed reply or a missing "status" key throws, and the catch reports it
					// as a failure.
					JSONObject jsonObject = new JSONObject(authorizeResult);
					int status = jsonObject.getInt("status");
					// Only status 1 counts as success; any other value stores false for this
					// number, and a later label refresh shows it as not authorized.
					if (status == 1) {
						PreferenceManager.saveBoolean("wechat_watch_authorize" + mac, true);
						mHandler.obtainMessage(AUTHORIZE).sendToTarget();
					} else {
						PreferenceManager.saveBoolean("wechat_watch_authorize" + mac, false);
						mHandler.obtainMessage(AUTHORIZE_FAILED).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(AUTHORIZE_FAILED).sendToTarget();
				}
			}
			
			mHandler.obtainMessage(AUTHORIZE_END).sendToTarget();
		}
	};
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the label from preferences when a new number has been saved and announced.
			if (intent.getAction().equals("com.sunwaylife.jyou.ACTION_RECEIVE_MAC")) {
				updateAuthorizeLabel();
			}
		}

	};
}
