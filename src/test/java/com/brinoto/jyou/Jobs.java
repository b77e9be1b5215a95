package com.brinoto.jyou;

import android.app.Activity;
import android.content.Intent;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What several jobs' tests start from: a bound, connected watch and the main screen. */
public class Jobs {

	public static final String MAC = "C0:11:22:33:44:55";

	/** A watch bound earlier: WatchService finds it and connects, and the app has sent its settings. */
	public static Watch connectedWatch() {
		Watch watch = new Watch("JYou-W-X3-A1B2", MAC).advertise();
		PreferenceManager.saveString("watch_mac", MAC);
		PreferenceManager.saveString("watch_name", watch.name);
		Robolectric.buildService(WatchService.class, new Intent()).create().startCommand(0, 1);
		Host.waitFor(MyBluetoothConnectManager::isConnected);
		Host.waitFor(() -> !watch.commands(57).isEmpty());
		watch.written.clear();
		return watch;
	}

	/** An account on the server, logged in on the phone as "walker" with password "secret1". */
	public static CloudServer.Account loggedIn(CloudServer server) {
		CloudServer.Account account = server.addAccount("walker", "walker@example.com", MD5Utils.getResult("secret1"));
		PreferenceManager.saveNetUsertoPreferences(account.id, "walker", "secret1");
		return account;
	}

	/** The last command of this kind that the app wrote to the watch, once there is one. */
	public static byte[] last(Watch watch, int command) {
		Host.waitFor(() -> !watch.commands(command).isEmpty());
		return watch.commands(command).get(watch.commands(command).size() - 1);
	}

	public static ActivityController<MainActivity> main() {
		return Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
	}

	/** Taps a row of the Settings tab and opens the screen the app asked for. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
		main.findViewById(row).performClick();
		return Robolectric.buildActivity(screen, Host.started(screen)).setup().get();
	}
}
