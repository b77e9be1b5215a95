package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.SerchBLEActivity;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	private Watch watch;

	@Before
	public void setUp() {
		Host.up();
		PreferenceManager.saveNetUsertoPreferences("1001", "walker", "secret1");
	}

	@After
	public void tearDown() {
		if (watch != null) {
			watch.stop();
		}
	}

	static Date at(int daysAgo, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	static int count(String sql) {
		return AccountTest.count(sql);
	}

	@Test
	public void aDeviceWithoutTheWatchsServiceIsReportedAsAFailedConnection() {
		watch = new Watch("JYou-W-X3-A1B2", Jobs.MAC).withoutService().advertise();
		PreferenceManager.saveString("watch_mac", Jobs.MAC);
		Robolectric.buildService(WatchService.class).create().startCommand(0, 1);
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.brinoto.jyou.ACTION_CONNECTE_FAILED".equals(i.getAction())));
	}

	@Test
	public void scanPickConnectAndStoreWhatTheWatchSends() {
		Date yesterday = at(1, 10, 0);
		watch = new Watch("JYou-W-X3-A1B2", "C0:11:22:33:44:55").steps(yesterday, 5678).steps(at(0, 0, 30), 1234)
				.sleep(at(0, 7, 0), 8 * 3600).advertise();
		Robolectric.buildService(WatchService.class).create().startCommand(0, 1);
		MainActivity main = Jobs.main().get();
		// Bluetooth off: the app asks for it
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		main.findViewById(R.id.bing_device).performClick();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		main.findViewById(R.id.bing_device).performClick();
		SerchBLEActivity search = Robolectric.buildActivity(SerchBLEActivity.class, Host.started(SerchBLEActivity.class)).setup().get();
		search.findViewById(R.id.commit_touch).performClick();
		ListView list = search.getListView();
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Host.waitFor(MyBluetoothConnectManager::isConnected);
		assertEquals("C0:11:22:33:44:55", PreferenceManager.getString("watch_mac"));
		assertEquals("JYou-W-X3-A1B2", ((TextView) search.findViewById(R.id.history_device_name)).getText().toString());
		Host.waitFor(() -> "JYou-W-X3-A1B2".equals(((TextView) main.findViewById(R.id.device_text)).getText().toString()));
		assertEquals("C0:11:22:33:44:55", ((TextView) main.findViewById(R.id.device_mac)).getText().toString());

		// the app sends its settings, then reads the history the watch holds
		Host.waitFor(() -> count("select count(*) from sleep") == 1);
		Host.waitFor(() -> count("select count(*) from step") == 2);
		assertEquals(1, count("select count(*) from step where step_data = 5678 and create_time = '"
				+ Utils.convertToDateString(yesterday) + "'"));
		assertEquals(1, count("select count(*) from sleep where sleep_time = 28800 and sleep_type = 2"));
		assertEquals(1, watch.commands(2).size());
		assertTrue(java.util.Arrays.equals(Utils.intToByte((byte) 3, 0, 10000), watch.commands(3).get(0)));

		watch.heart(at(0, 9, 0), 1, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81);
		watch.heart(at(0, 9, 10), 2, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101);
		watch.heartEnd();
		watch.battery(65);
		watch.flush();
		Host.waitFor(() -> count("select count(*) from heart") == 2);
		assertEquals(1, count("select count(*) from heart where heart_data = '70-71-72-73-74-75-76-77-78-79-80-81'"));
		assertEquals(4, PreferenceManager.getInt("watch_power"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.battery_image).getVisibility());

		// the watch reports its max heart rate: the Settings tab shows it
		watch.maxHeart(170);
		Host.waitFor(() -> "170 bpm".equals(((TextView) main.findViewById(R.id.max_heart)).getText().toString()));
		watch.written.clear();

		// the watch walks away and comes back: the service connects again by itself and sends its setup
		watch.drop();
		Host.waitFor(() -> !MyBluetoothConnectManager.isConnected());
		watch.comeBack();
		Host.waitFor(MyBluetoothConnectManager::isConnected);
		Host.waitFor(() -> !watch.commands(57).isEmpty());
		assertTrue(java.util.Arrays.equals(Utils.intToByte((byte) 1, 0, 170), watch.commands(1).get(0)));
	}
}
