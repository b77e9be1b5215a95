/*
 * The host's part (not part of the app): what Android and the phone would give the app
 * under Robolectric. Used by the start driver and the tests.
 */
package com.brinoto.jyou.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

public class Host {

	/** The phone: Bluetooth LE present and switched on; its public folders on its external storage. */
	public static void up() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
				android.os.Environment.getExternalStorageDirectory().toPath());
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	public static android.net.ConnectivityManager connectivity() {
		return (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** Lets the main looper run while the app's own threads work, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the app asks Android to start the given activity or service, and returns the intent. */
	public static Intent started(Class<?> cls) {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i; (i = next(cls)) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static Intent next(Class<?> cls) {
		android.app.Application app = RuntimeEnvironment.getApplication();
		return android.app.Service.class.isAssignableFrom(cls) ? shadowOf(app).getNextStartedService()
				: shadowOf(app).getNextStartedActivity();
	}

	/** The view on screen that shows the text, or null. */
	public static android.view.View viewWithText(android.view.View view, String text) {
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Android's delivery of a broadcast: to the receivers the manifest declares for it (which
	 * Robolectric does not register here), then to those the app registered.
	 */
	public static void broadcast(Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (android.content.pm.ResolveInfo declared : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((android.content.BroadcastReceiver) Class.forName(declared.activityInfo.name).getDeclaredConstructor().newInstance())
					.onReceive(app, intent);
		}
		app.sendBroadcast(intent);
	}
}
