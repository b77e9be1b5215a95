/*
 * The host's part under Robolectric (not part of the app): every test is a new start of the
 * app's process. Robolectric keeps the app's classes loaded between tests, so the static state
 * that a new process would not have is cleared before JYouApplication starts.
 */
package com.brinoto.jyou.stubs;

import com.brinoto.jyou.watch.JYouApplication;

import java.lang.reflect.Field;
import java.util.Collection;

public class FreshApplication extends JYouApplication {

	@Override
	public void onCreate() {
		set("com.brinoto.jyou.watch.utils.PreferenceManager", "preference", null);
		set("com.brinoto.ble.MyBluetoothManager", "mBluetoothAdapter", null);
		set("com.brinoto.ble.MyBluetoothManager", "handler", null);
		set("com.brinoto.ble.MyBluetoothManager", "preHandler", null);
		set("com.brinoto.ble.MyBluetoothManager", "isUserActivity", false);
		((Collection<?>) get("com.brinoto.ble.MyBluetoothManager", "bluetoothDevicelist")).clear();
		set("com.brinoto.ble.MyBluetoothConnectManager", "connectedFlag", false);
		set("com.brinoto.jyou.watch.service.WatchService", "autoconnect", true);
		set("com.brinoto.jyou.watch.service.WatchService", "isConnecting", false);
		set("com.brinoto.jyou.watch.service.WatchService", "timeStamp", 0L);
		set("com.brinoto.jyou.watch.utils.AlertSound", "isplay", false);
		set("com.brinoto.jyou.watch.utils.AlertSound", "mRingtone", null);
		set("com.brinoto.jyou.watch.utils.AlertSound", "mediaPlayer", null);
		super.onCreate();
	}

	private static Field field(String cls, String name) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object get(String cls, String name) {
		try {
			return field(cls, name).get(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(String cls, String name, Object value) {
		try {
			field(cls, name).set(null, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
