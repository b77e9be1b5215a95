package com.brinoto.upgrade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 手表固件升级的连接管理：找到升级模式下的手表，连接后按20字节一包写入固件
 */
public class BLEConnectManager {
	/** handler消息：进度(arg1为百分比)、完成、找不到手表 */
	public static final int PROGRESS = 1, FINISH = 2, NOT_FOUND = 3;
	/** 固件头命令：第5-8字节为固件长度 */
	private static final byte COMMAND_FIRMWARE = 16;
	private static final int SCAN_PERIOD = 5000;

	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	/** 在后台线程中把固件发送给该MAC的手表，结果发给handler */
	public static void upgrade(final String mac, final byte[] firmware, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothGatt gatt = null;
				try {
					BluetoothDevice device = find(mac);
					final CountDownLatch ready = new CountDownLatch(1);
					final Semaphore written = new Semaphore(0);
					if (device != null) {
						gatt = device.connectGatt(mContext, false, new BluetoothGattCallback() {
							@Override
							public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
								if (newState == BluetoothProfile.STATE_CONNECTED) {
									g.discoverServices();
								}
							}

							@Override
							public void onServicesDiscovered(BluetoothGatt g, int status) {
								ready.countDown();
							}

							@Override
							public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
								written.release();
							}
						});
					}
					if (gatt == null || !ready.await(SCAN_PERIOD, TimeUnit.MILLISECONDS)) {
						handler.obtainMessage(NOT_FOUND).sendToTarget();
						return;
					}
					BluetoothGattCharacteristic characteristic = gatt.getService(Constants.SAMPLE128_UUID_SERVICE)
							.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_WRITE);
					write(gatt, characteristic, written, Utils.intToByte(COMMAND_FIRMWARE, 0, firmware.length));
					for (int sent = 0; sent < firmware.length; sent += 20) {
						byte[] packet = new byte[Math.min(20, firmware.length - sent)];
						System.arraycopy(firmware, sent, packet, 0, packet.length);
						write(gatt, characteristic, written, packet);
						handler.obtainMessage(PROGRESS, (sent + packet.length) * 100 / firmware.length, 0).sendToTarget();
					}
					handler.obtainMessage(FINISH).sendToTarget();
				} catch (Exception e) {
					Log.e("---> firmware upgrade failed:" + e);
					handler.obtainMessage(NOT_FOUND).sendToTarget();
				} finally {
					if (gatt != null) {
						gatt.close();
					}
				}
			}
		}).start();
	}

	private static void write(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Semaphore written, byte[] packet)
			throws Exception {
		characteristic.setValue(packet);
		if (!gatt.writeCharacteristic(characteristic) || !written.tryAcquire(1000, TimeUnit.MILLISECONDS)) {
			throw new IllegalStateException("the watch did not take the packet");
		}
	}

	/** 扫描该MAC的手表，找不到返回null */
	private static BluetoothDevice find(final String mac) throws InterruptedException {
		final BluetoothDevice[] found = new BluetoothDevice[1];
		final CountDownLatch seen = new CountDownLatch(1);
		BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				if (device.getAddress().equals(mac)) {
					found[0] = device;
					seen.countDown();
				}
			}
		};
		BluetoothAdapter adapter = MyBluetoothManager.getBluetoothAdapter();
		adapter.startLeScan(callback);
		seen.await(SCAN_PERIOD, TimeUnit.MILLISECONDS);
		adapter.stopLeScan(callback);
		return found[0];
	}
}
