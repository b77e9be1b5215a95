/*
 * Stand-in for the BLE watch (not part of the app), driven through Robolectric's Bluetooth
 * shadows. While in reach it advertises in LE scans with its name and MAC; it accepts connectGatt
 * and offers the GATT service, write characteristic and notify characteristic (with its
 * client-configuration descriptor) of Constants; it records every command the app writes, and
 * sends the 20-byte notifications the app parses, built from the records its caller gives it.
 * It answers the app's history requests (50: counts, 28: next step record, 49: next sleep record,
 * 27: today's steps) from those records, and can drop the connection. Told to reboot into its
 * upgrade mode (14 with 0x12345678), it takes a firmware file instead of commands: a header
 * (16, with the length in D5-D8), then the file's bytes, 20 to a packet. It can also stand for a
 * device without the watch's service, or a busy link that refuses the phone's writes.
 */
package com.brinoto.jyou.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.brinoto.jyou.watch.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Watch {

	public final String name, mac;
	/** Every command the app wrote, in order. */
	public final List<byte[]> written = new CopyOnWriteArrayList<byte[]>();
	/** History the watch holds, as notification packets, handed out one per request. */
	private final LinkedList<byte[]> stepHistory = new LinkedList<byte[]>(), sleepHistory = new LinkedList<byte[]>();
	private byte[] todaySteps;
	/** The firmware file received in upgrade mode. */
	public final java.io.ByteArrayOutputStream firmware = new java.io.ByteArrayOutputStream();
	private volatile boolean upgradeMode;
	private int firmwareLength;

	private final BluetoothDevice device;
	private final ExecutorService radio = Executors.newSingleThreadExecutor();
	private volatile boolean inReach = true;
	/** False for a device that is not this watch: it offers a battery service instead of the watch's. */
	private boolean offersService = true;
	private volatile BluetoothGatt gatt;
	private volatile BluetoothGattCallback app;
	private Thread advertiser;

	public Watch(String name, String mac) {
		this.name = name;
		this.mac = mac;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Starts advertising: every LE scan the app runs sees the watch while it is in reach. */
	public Watch advertise() {
		advertiser = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				if (inReach) {
					List<BluetoothAdapter.LeScanCallback> scans;
					try {
						scans = new ArrayList<BluetoothAdapter.LeScanCallback>(
								shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
					} catch (RuntimeException e) {
						scans = new ArrayList<BluetoothAdapter.LeScanCallback>();
					}
					for (BluetoothAdapter.LeScanCallback scan : scans) {
						scan.onLeScan(device, -60, new byte[0]);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "watch-advertiser");
		advertiser.setDaemon(true);
		advertiser.start();
		return this;
	}

	public void stop() {
		if (advertiser != null) {
			advertiser.interrupt();
		}
		radio.shutdownNow();
	}

	private void accept(BluetoothGatt newGatt) {
		if (!inReach) {
			return;
		}
		BluetoothGattService service = new BluetoothGattService(Constants.SAMPLE128_UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		service.addCharacteristic(write);
		service.addCharacteristic(notify);
		shadowOf(newGatt).addDiscoverableService(offersService ? service
				: new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
		shadowOf(newGatt).allowCharacteristicNotification(notify);
		app = shadowOf(newGatt).getGattCallback();
		shadowOf(newGatt).setGattCallback(new Recorder(app));
		gatt = newGatt;
		// the radio link comes up a moment later, as on a phone
		new Handler(Looper.getMainLooper()).post(() -> shadowOf(newGatt).notifyConnection(mac));
	}

	/** Wraps the app's callback to see each write, then lets the app carry on. */
	private class Recorder extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Recorder(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] packet = c.getValue().clone();
			boolean upgrading = upgradeMode;
			if (upgrading) {
				receiveFirmware(packet);
			} else {
				written.add(packet);
			}
			app.onCharacteristicWrite(g, c, status);
			if (!upgrading) {
				answer(packet);
			}
		}
	}

	private synchronized void receiveFirmware(byte[] packet) {
		if (firmwareLength == 0 && packet[0] == 16) {
			firmwareLength = number(packet, 5);
			firmware.reset();
			return;
		}
		firmware.write(packet, 0, packet.length);
		if (firmware.size() >= firmwareLength) {
			// the new firmware is in: the watch restarts in its normal mode
			upgradeMode = false;
			firmwareLength = 0;
		}
	}

	private synchronized void answer(byte[] command) {
		switch (command[0] & 0xff) {
		case 14:
			upgradeMode = number(command, 1) == 0x12345678;
			break;
		case 50:
			push(packet(242, 0, stepHistory.size()));
			push(packet(237, 0, sleepHistory.size()));
			break;
		case 28:
			if (!stepHistory.isEmpty()) {
				push(stepHistory.removeFirst());
			}
			break;
		case 49:
			if (!sleepHistory.isEmpty()) {
				push(sleepHistory.removeFirst());
			}
			break;
		case 27:
			if (todaySteps != null) {
				push(todaySteps);
			}
			break;
		default:
			break;
		}
	}

	/** The big-endian number at bytes at..at+3 of a packet. */
	static int number(byte[] p, int at) {
		return ((p[at] & 0xff) << 24) | ((p[at + 1] & 0xff) << 16) | ((p[at + 2] & 0xff) << 8) | (p[at + 3] & 0xff);
	}

	/** Seconds since 1970 in the watch's local time, as the watch counts. */
	public static int watchTime(Date date) {
		long ms = date.getTime();
		return (int) ((ms + TimeZone.getDefault().getOffset(ms)) / 1000);
	}

	/** A notification: D0 the kind, D1-D4 and D5-D8 two big-endian numbers. */
	public static byte[] packet(int kind, int first, int second) {
		byte[] p = new byte[20];
		p[0] = (byte) kind;
		for (int i = 0; i < 4; i++) {
			p[1 + i] = (byte) (first >> (24 - 8 * i));
			p[5 + i] = (byte) (second >> (24 - 8 * i));
		}
		return p;
	}

	/** A step record the watch keeps; one from today is also its current count. */
	public synchronized Watch steps(Date time, int steps) {
		byte[] p = packet(249, watchTime(time), steps);
		stepHistory.add(p);
		if (android.text.format.DateUtils.isToday(time.getTime())) {
			todaySteps = p;
		}
		return this;
	}

	/** A sleep record the watch keeps: its end time and its length in seconds. */
	public synchronized Watch sleep(Date end, int seconds) {
		sleepHistory.add(packet(254, watchTime(end), seconds));
		return this;
	}

	/** Pushes heart records: each group of twelve values under one record number, then the end (233). */
	public void heart(Date time, int number, int... values) {
		for (int start = 0; start < values.length; start += 12) {
			byte[] p = packet(234, watchTime(time), 0);
			p[5] = (byte) (number >> 8);
			p[6] = (byte) number;
			for (int i = 0; i < 12 && start + i < values.length; i++) {
				p[7 + i] = (byte) values[start + i];
			}
			push(p);
		}
	}

	public void heartEnd() {
		push(packet(233, 0, 0));
	}

	public void battery(int percent) {
		push(packet(247, 0, percent));
	}

	/** Watch info: WeChat support, heart support, firmware version, model number, functions. */
	public void info(boolean wechat, boolean heart, int version, int model, int functions) {
		byte[] p = packet(246, 0, 0);
		p[1] = (byte) (wechat ? 1 : 0);
		p[2] = (byte) (heart ? 0 : 1);
		p[4] = (byte) version;
		p[6] = (byte) model;
		p[8] = (byte) functions;
		push(p);
	}

	public void alarm(int hour, int minute) {
		push(packet(245, hour, minute));
	}

	/** The watch's buttons: 1 finds the phone, 2 takes a photo. */
	public void press(int what) {
		push(packet(243, 0, what));
	}

	public void sendMac() {
		byte[] p = new byte[20];
		p[0] = (byte) 236;
		String[] parts = mac.split(":");
		for (int i = 0; i < 6; i++) {
			p[1 + i] = (byte) Integer.parseInt(parts[i], 16);
		}
		push(p);
	}

	public void maxHeart(int bpm) {
		push(packet(253, 0, bpm));
	}

	public void currentHeart(int bpm) {
		push(packet(252, 0, bpm));
	}

	public void target(int steps) {
		push(packet(248, 0, steps));
	}

	/** Sends a notification to the app, from the watch's side of the radio. */
	public void push(byte[] packet) {
		radio.execute(() -> {
			BluetoothGatt g = gatt;
			if (g == null || !inReach) {
				return;
			}
			BluetoothGattCharacteristic c = g.getService(Constants.SAMPLE128_UUID_SERVICE)
					.getCharacteristic(Constants.SAMPLE128_UUID_CHARACTERISTIC_RECIVE);
			synchronized (c) {
				c.setValue(packet.clone());
				app.onCharacteristicChanged(g, c);
			}
		});
	}

	/** Waits until everything pushed so far has reached the app. */
	public void flush() {
		try {
			radio.submit(() -> null).get(10, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The watch walks out of range: the link drops and it stops advertising. */
	public void drop() {
		inReach = false;
		BluetoothGatt g = gatt;
		gatt = null;
		if (g != null) {
			app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		}
	}

	public Watch withoutService() {
		offersService = false;
		return this;
	}

	/** The link is busy: every write the phone tries is refused. */
	public void refuseWrites() {
		shadowOf(gatt).setWriteCharacteristicResult(android.bluetooth.BluetoothStatusCodes.ERROR_UNKNOWN);
	}

	public void comeBack() {
		inReach = true;
	}

	public boolean connected() {
		return gatt != null;
	}

	/** The commands written so far whose first byte is the given command. */
	public List<byte[]> commands(int command) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (byte[] b : written) {
			if ((b[0] & 0xff) == command) {
				list.add(b);
			}
		}
		return list;
	}
}
