/*
 * Presents a picker for Bluetooth LE devices: the header shows the saved device when it is
 * connected, and the list below is filled from scan results. Scan start, stop and result messages
 * go through MyHandler, which runs on its own HandlerThread, so each view change is posted back to
 * the UI thread with runOnUiThread. Tapping a list row stores that device's mac and name in
 * preferences and broadcasts a connect request. The registered receiver then updates the header,
 * the progress bar and the dialog when connected, disconnected or failed broadcasts arrive.
 * Tapping the header broadcasts a close-connect request and resets the header.
 */
package com.brinoto.jyou.watch.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.adapter.LeDeviceListAdapter;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class SerchBLEActivity extends ListActivity implements MyActionBar.OnActionBarListener, View.OnClickListener {
	
	/**
	 * Used both as the scan length passed to startScanLE and as the postDelayed delay in
	 * milliseconds before the progress dialog is closed.
	 */
	private static final int SCAN_PERIOD = 5000;

	private LeDeviceListAdapter mLeDeviceListAdapter; // 获取ListView中的数据
	private BluetoothAdapter mBluetoothAdapter; // 蓝牙适配器
	private MyHandler mHandler;
	private MyActionBar myActionBar;

	private TextView deviceName; // 设备名称
	private TextView deviceMac; // 设备mac地址
	private ImageView deviceImage; // 设备连接状态
	private RelativeLayout listTopRelative;

	/**
	 * Cached copies of the "watch_mac" and "watch_name" preferences, read again whenever a
	 * connected broadcast arrives.
	 */
	private String localDeviceMac;
	private String localDeviceName;
	/**
	 * Request code for the enable-Bluetooth prompt, matched in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private ProgressBar progressBar;
	private Dialog progressDialog;
	/**
	 * Provides the looper for mHandler so scan work runs off the UI thread; it is quit in
	 * onDestroy.
	 */
	private HandlerThread handlerThread;
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.scan_device);
		
		// The thread is started before getLooper is called, because a HandlerThread that is not
		// yet running returns no looper.
		handlerThread = new HandlerThread("SerchBLEActivity");
		handlerThread.start();
		mHandler = new MyHandler(SerchBLEActivity.this, handlerThread.getLooper());
		
		
		
		// Registered here and unregistered in onDestroy, so connection broadcasts are received for
		// the whole life of the activity.
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.brinoto.jyou.ACTION_STATE_CONNECTED");
		intentfilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
		intentfilter.addAction("com.brinoto.jyou.ACTION_CONNECTE_FAILED");
		registerReceiver(broadcastReceiver, intentfilter);

		mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
		myActionBar = (MyActionBar) findViewById(R.id.title_bar);
		myActionBar.setTitle(this.getResources().getString(R.string.bind_device));
		myActionBar.showCommitView(R.drawable.update_device_icon);
		myActionBar.setOnActionBarListener(SerchBLEActivity.this);
		
		initView();

	
		mLeDeviceListAdapter = new LeDeviceListAdapter(SerchBLEActivity.this);
		setListAdapter(mLeDeviceListAdapter);

		// Built once and made non-cancelable, so it closes only through dismissDialog: on scan
		// timeout, on a scan result, or on a connected broadcast.
		progressDialog = new Dialog(this, R.style.loading_dialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(false);
		
	}

	/**
	 * Posts to the UI thread because MyHandler calls it from the background HandlerThread.
	 */
	private void showDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			}
		});
	}

	private void dismissDialog() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});

	}

	public void initView() {
		listTopRelative = (RelativeLayout) findViewById(R.id.list_top);
		listTopRelative.setOnClickListener(this);

		deviceName = (TextView) findViewById(R.id.history_device_name);
		deviceMac = (TextView) findViewById(R.id.history_device_mac);
		deviceImage = (ImageView) findViewById(R.id.history_device_image);

		// The header shows the saved name and mac only while MyBluetoothConnectManager reports a
		// connection; otherwise it shows placeholder text and hides the mac and the image.
		localDeviceMac = PreferenceManager.getString("watch_mac");
		localDeviceName = PreferenceManager.getString("watch_name");
		progressBar = (ProgressBar) findViewById(R.id.connect_progress);
		progressBar.setVisibility(View.INVISIBLE);
		// 判断是否已经连接
		boolean connected = MyBluetoothConnectManager.isConnected();
		if (connected) {
			deviceName.setText(localDeviceName);
			deviceMac.setText(localDeviceMac);
			deviceImage.setBackgroundResource(R.drawable.setting_binding_equipment_disconnect_ic);
		} else {
			deviceName.setText(R.string.assess_date);
			deviceMac.setVisibility(View.GONE);
			deviceImage.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The stop goes through the handler rather than being called directly, so it runs on the
		// same thread as the scan start and after any start already queued.
		mHandler.obtainMessage(WatchService.MyHandler.SCANNING_STOP).sendToTarget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
		mLeDeviceListAdapter.clear();
		handlerThread.quit();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Any running scan is stopped before connecting, and a position with no device returns
		// without doing anything.
		mHandler.obtainMessage(WatchService.MyHandler.SCANNING_STOP).sendToTarget();
		final BluetoothDevice device = mLeDeviceListAdapter.getDevice(position);
		if (device == null)
			return;
		// The address and name are saved before the broadcast because the connected branch of the
		// receiver reads them back from preferences to fill the header.
		PreferenceManager.saveString("watch_mac", device.getAddress());
		PreferenceManager.saveString("watch_name", device.getName());
		progressBar.setVisibility(View.VISIBLE);
		// The progress bar stays visible until a connected, disconnected or failed broadcast hides
		// it.
		Intent intent = new Intent("connect_device_action");
		intent.putExtra("extra_device_mac", device.getAddress());
		// 设置连接蓝牙ID
		sendBroadcast(intent);
	}

	/**
	 * The connected branch checks isConnected again, and if no connection is reported it falls
	 * back to the not-connected header. It also sets the mac and image back to VISIBLE, since an
	 * earlier state may have set them to GONE.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_CONNECTED")) {
				boolean connected = MyBluetoothConnectManager.isConnected();
				if (connected) {
					localDeviceMac = PreferenceManager.getString("watch_mac");
					localDeviceName = PreferenceManager.getString("watch_name");
					deviceName.setText(localDeviceName);
					deviceMac.setText(localDeviceMac);
					deviceImage.setBackgroundResource(R.drawable.setting_binding_equipment_disconnect_ic);
					deviceMac.setVisibility(View.VISIBLE);
					deviceImage.setVisibility(View.VISIBLE);
				} else {
					deviceName.setText(R.string.assess_date);
					deviceMac.setVisibility(View.GONE);
					deviceImage.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.INVISIBLE);
				dismissDialog();
			}
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")) {
				deviceName.setText(R.string.assess_date);
				deviceMac.setVisibility(View.GONE);
				deviceImage.setVisibility(View.GONE);
				progressBar.setVisibility(View.INVISIBLE);
			}
			// A failure hides the progress bar and shows a toast but leaves the header as it was.
			if (intent.getAction().equals("com.brinoto.jyou.ACTION_CONNECTE_FAILED")) {
				progressBar.setVisibility(View.INVISIBLE);
				Toast.makeText(SerchBLEActivity.this, R.string.connect_failed, Toast.LENGTH_LONG).show();
			}

		}
	};

	/**
	 * When Bluetooth is off, this only asks the user to enable it, and the scan is then started
	 * from onActivityResult.
	 */
	public void onActionBarCommitClicked() {
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}else{
			Log.d("---> onActionBarCommitClicked");
			mHandler.obtainMessage(WatchService.MyHandler.SCANNING_START).sendToTarget();
		}
	}
	
	public void onActionBarBackClicked() {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled enable request skips scanning; any other request code or result posts
		// SCANNING_START.
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == RESULT_CANCELED) {
		} else {
			mHandler.obtainMessage(WatchService.MyHandler.SCANNING_START).sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		// The header is reset at once, without waiting for a disconnected broadcast.
		if (v.getId() == R.id.list_top) {
			Intent intent = new Intent("com.brinoto.jyou.ACTION_CLOSE_CONNECT");
			sendBroadcast(intent);
			deviceName.setText(R.string.assess_date);
			deviceMac.setVisibility(View.GONE);
			deviceImage.setVisibility(View.GONE);
		}

	}

	/**
	 * Runs on handlerThread's looper and reaches the activity through a weak reference; it reacts
	 * to the SCANNING_START, SCANNING_RESULT and SCANNING_STOP codes defined in
	 * WatchService.MyHandler.
	 */
	private class MyHandler extends Handler {
		private WeakReference<SerchBLEActivity> ref;

		public MyHandler(SerchBLEActivity mActivity,Looper looper) {
			super(looper);
			ref = new WeakReference<SerchBLEActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == WatchService.MyHandler.SCANNING_START) {
				ref.get().showDialog();
				// WatchService.autoconnect is cleared before the scan begins. This handler is
				// passed to startScanLE, and the SCANNING_RESULT messages it receives carry the
				// device list in obj.
				WatchService.autoconnect = false;
				// Stopping first means a repeated refresh tap restarts a scan that is already
				// running instead of starting a second one.
				MyBluetoothManager.stopScanLE();
				MyBluetoothManager.startScanLE(this, SCAN_PERIOD, true);
				// mHandler is this same handler, so the timeout closes the dialog after
				// SCAN_PERIOD milliseconds even if no result message ever arrives.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ref.get().dismissDialog();
					}
				}, SCAN_PERIOD);
			}
			if (msg.what == WatchService.MyHandler.SCANNING_RESULT) {
				ref.get().dismissDialog();
				@SuppressWarnings("unchecked")
				final CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = (CopyOnWriteArrayList<BluetoothDevice>) msg.obj;
				if (bluetoothDevicelist == null) {
					return;
				}
				// The adapter is changed only on the UI thread. It is cleared and refilled from
				// this list, so each result message replaces the whole list rather than adding to
				// it.
				SerchBLEActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != bluetoothDevicelist) {
							mLeDeviceListAdapter.clear();
							for (BluetoothDevice mBluetoothDevice : bluetoothDevicelist) {
								mLeDeviceListAdapter.addDevice(mBluetoothDevice);
							}
							mLeDeviceListAdapter.notifyDataSetChanged();
						}
					}
				});

			}
			if (msg.what == WatchService.MyHandler.SCANNING_STOP) {
				MyBluetoothManager.stopScanLE();
			}
		};
	}

}
