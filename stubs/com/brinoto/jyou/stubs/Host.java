/*
 * The host's part (not part of the app): what Android and the phone would give the app
 * under Robolectric. Used by the start driver and the tests.
 */
package com.brinoto.jyou.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

public class Host {

	/** The phone: Bluetooth LE present and switched on. */
	public static void up() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}
}
