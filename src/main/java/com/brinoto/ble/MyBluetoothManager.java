package com.brinoto.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class MyBluetoothManager {
	
	private static BluetoothAdapter mBluetoothAdapter;
	
	private static Handler preHandler = null;
	private static Handler handler = null;
	
	private static boolean isUserActivity = false; // 是否是用户点击扫描
	
	private static CopyOnWriteArrayList<BluetoothDevice> bluetoothDevicelist = new CopyOnWriteArrayList<BluetoothDevice>();
	
	public static CopyOnWriteArrayList<BluetoothDevice> getBluetoothDevicelist() {
		return bluetoothDevicelist;
	}

	private static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device == null || device.getName() == null)
				return;

			Log.d("---> 正常连接扫描设备结果 : Address:" + device.getAddress() + " ,Name:"
					+ device.getName());

			if (!bluetoothDevicelist.contains(device)) {
				bluetoothDevicelist.add(device);

				if (handler != null) {
					if (isUserActivity) { // 手动打开蓝牙页面搜索
						Message msg = new Message();
						msg.what = WatchService.MyHandler.SCANNING_RESULT;
						msg.obj = bluetoothDevicelist;
						handler.sendMessage(msg);
					} else { // 后台自动搜索
						String deviceMac = PreferenceManager.getString("watch_mac");
						if ( !TextUtils.isEmpty(deviceMac) &&  deviceMac.equals(device.getAddress()) ) {
							Message msg = new Message();
							msg.what = WatchService.MyHandler.SCANNING_RESULT;
							msg.obj = bluetoothDevicelist;
							handler.sendMessage(msg);
							
							Log.d("--->扫描到要连接的蓝牙设备:" + device.getAddress());
						} else {
							Log.d("--->扫描到不连接的蓝牙设备:" + device.getAddress());
						}
					}
				}
			}
		}
	};
	
	
	private static Runnable tryConnect = new Runnable() {
		
		@Override
		public void run() {
			int delay = 0;
			if (!MyBluetoothConnectManager.isConnected() && bluetoothDevicelist.size() == 0) {
				if (mBluetoothAdapter != null) {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
				handler.obtainMessage(WatchService.MyHandler.TRY_CONNECT_MAC).sendToTarget();
				
				delay = 5000; //5s后再次扫描
			}
			
			handler.postDelayed(tryReScan, delay);
		}
	};
	
	private static Runnable tryReScan = new Runnable() {
		@Override
		public void run() {
			// 还是没有连接上，用最原始的方式连接，不再搜索
			if (!MyBluetoothConnectManager.isConnected()) {
				handler.obtainMessage(WatchService.MyHandler.SCANNING_START).sendToTarget();
			} else {
				Log.d("---> 蓝牙已经连接，不需要重新扫描");
			}
		}
	};
	
	private static Runnable preHandlerCleanRunnable = new Runnable() {

		@Override
		public void run() { 
			if (mBluetoothAdapter != null) {
				Log.d("---> 旧的线程，停止扫描蓝牙设备，当前线程:" + Thread.currentThread().toString()
						+ " ThreadName:" + Thread.currentThread().getName());
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}
	};

	private static Runnable stopRunnable = new Runnable() {

		@Override
		public void run() { // 定时停止
			Log.d("---> 停止扫描蓝牙设备，当前线程:" + Thread.currentThread().toString()
					+ " ThreadName:" + Thread.currentThread().getName());
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

			if (handler != null) {
				Message msg = new Message();
				msg.what = WatchService.MyHandler.SCANNING_RESULT;
				msg.obj = bluetoothDevicelist;
				handler.sendMessage(msg);
			}
		}
	};

	public static void init(Context context) {
		if (mBluetoothAdapter == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
	}
	
	public static BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public static void startScanLE(Handler mHandler, int period, boolean isActivity) {

		isUserActivity = isActivity;
		
		bluetoothDevicelist.clear();
		preHandler = handler;
		if (preHandler != null) {
			// 旧扫描的定时停止不能停掉这次扫描
			preHandler.removeCallbacks(stopRunnable);
		}
			
		handler = mHandler;

		if (mBluetoothAdapter == null) {
			Log.d("---> mBluetoothAdapter is null !!!");
		} else {
			boolean scanflag = mBluetoothAdapter.startLeScan(mLeScanCallback);
			
			if (!scanflag && preHandler != null) {
				preHandler.post(preHandlerCleanRunnable);
			}
			
			Log.d("---> 启动扫描:" + scanflag + ", 后台服务扫描:" + isActivity);
			
			if (isActivity) { // 用户打开手机应用亲手点击的扫描
				if (scanflag) {
					handler.postDelayed(stopRunnable, period);
				} else {
					// 启动扫描失败，直接返回回去
					Message msg = new Message();
					msg.what = WatchService.MyHandler.SCANNING_RESULT;
					msg.obj = bluetoothDevicelist;
					if (handler != null)
						handler.sendMessage(msg);
				}
			} else { // 后台服务扫描结果
				handler.postDelayed(tryConnect, period);
			}
		}
	}

	public static void stopScanLE() {
		Log.d("---> 停止扫描蓝牙设备，当前线程:" + Thread.currentThread().toString()
				+ " ThreadName:" + Thread.currentThread().getName());
		if (handler != null) {
			handler.removeCallbacks(stopRunnable);
			handler.removeCallbacks(tryConnect);
			handler.removeCallbacks(tryReScan);
		}
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
}
