package com.brinoto.jyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.setting.SettingDisconnectActivity;
import com.brinoto.jyou.watch.activity.setting.SettingDriveNoticeActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPhotoFindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPowerActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindWayActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	private Watch watch;
	private MainActivity main;

	@Before
	public void setUp() {
		Host.up();
		watch = Jobs.connectedWatch();
		main = Jobs.main().get();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	/** The local time in seconds that a time command carries. */
	private static int seconds(byte[] command) {
		return java.nio.ByteBuffer.wrap(command, 5, 4).getInt();
	}

	@Test
	public void deviceSettingsReachTheWatch() {
		main.findViewById(R.id.advanced_setting).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.advanced_options).getVisibility());

		SettingRemindWayActivity way = Jobs.open(main, R.id.remind_way, SettingRemindWayActivity.class);
		way.findViewById(R.id.shock).performClick();
		way.findViewById(R.id.commit_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 6, 0, 1), Jobs.last(watch, 6));

		SettingPowerActivity power = Jobs.open(main, R.id.power_save_setting, SettingPowerActivity.class);
		((SwitchButton) power.findViewById(R.id.wr_switch)).setChecked(true);
		((TimePicker) power.findViewById(R.id.wr_time_start)).setHour(23);
		((TimePicker) power.findViewById(R.id.wr_time_end)).setHour(7);
		// raise-to-light and vibration on (first-run defaults), do-not-disturb on 23:00-07:00
		assertArrayEquals(Utils.intToByte((byte) 57, (23 << 24) + (7 << 8), 3), Jobs.last(watch, 57));

		SettingDriveNoticeActivity drive = Jobs.open(main, R.id.drive_notice, SettingDriveNoticeActivity.class);
		((EditText) drive.findViewById(R.id.heart_max)).setText("120");
		((EditText) drive.findViewById(R.id.heart_min)).setText("60");
		drive.findViewById(R.id.commit_touch).performClick();
		assertEquals(120, PreferenceManager.getInt("drive_max_heart"));
		assertEquals(60, PreferenceManager.getInt("drive_min_heart"));

		SettingDisconnectActivity disconnect = Jobs.open(main, R.id.disconnect_setting, SettingDisconnectActivity.class);
		((SwitchButton) disconnect.findViewById(R.id.disconnect_swith_btn)).setChecked(true);
		disconnect.findViewById(R.id.find_wrist_band).performClick();
		assertArrayEquals(Utils.intToByte((byte) 54, 0, 1), Jobs.last(watch, 54));
		disconnect.findViewById(R.id.back_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 55, 0, 1), Jobs.last(watch, 55));

		int before = seconds(Utils.dateToByte());
		main.findViewById(R.id.sync_time_setting).performClick();
		Host.waitFor(() -> "Time synced".equals(ShadowToast.getTextOfLatestToast()));
		int sent = seconds(Jobs.last(watch, 2)), after = seconds(Utils.dateToByte());
		assertTrue(before <= sent && sent <= after);

		main.findViewById(R.id.watch_recovery).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertArrayEquals(Utils.intToByte((byte) 14, 0xFEDCBA98, 0x76543210), Jobs.last(watch, 14));

		SettingPhotoFindActivity find = Jobs.open(main, R.id.pic_find_setting, SettingPhotoFindActivity.class);
		((SwitchButton) find.findViewById(R.id.find_swith_btn)).setChecked(false);
		find.findViewById(R.id.commit_touch).performClick();
		assertFalse(PreferenceManager.getBoolean("find_phone"));
	}

	@Test
	public void aMistakeAndAnActionWithoutTheWatch() {
		PreferenceManager.saveInt("drive_min_heart", 60);
		PreferenceManager.saveInt("drive_max_heart", 90);
		main.findViewById(R.id.drive_notice).performClick();
		ActivityController<SettingDriveNoticeActivity> screen = Robolectric.buildActivity(SettingDriveNoticeActivity.class,
				Host.started(SettingDriveNoticeActivity.class)).setup();
		SettingDriveNoticeActivity drive = screen.get();
		// away for a moment and back: the minimum stays as it was
		screen.pause().resume();
		assertEquals("60", ((EditText) drive.findViewById(R.id.heart_min)).getText().toString());
		// a cleared field is asked for
		((EditText) drive.findViewById(R.id.heart_min)).setText("");
		drive.findViewById(R.id.commit_touch).performClick();
		assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
		((EditText) drive.findViewById(R.id.heart_max)).setText("60");
		((EditText) drive.findViewById(R.id.heart_min)).setText("120");
		drive.findViewById(R.id.commit_touch).performClick();
		assertEquals("The minimum must be lower than the maximum", ShadowToast.getTextOfLatestToast());
		assertEquals(90, PreferenceManager.getInt("drive_max_heart"));

		// a busy link refuses the time, and the app says so
		watch.refuseWrites();
		main.findViewById(R.id.sync_time_setting).performClick();
		Host.waitFor(() -> "Time sync failed".equals(ShadowToast.getTextOfLatestToast()));

		watch.drop();
		Host.waitFor(() -> !MyBluetoothConnectManager.isConnected());
		main.findViewById(R.id.sync_time_setting).performClick();
		Host.waitFor(() -> "Time sync failed".equals(ShadowToast.getTextOfLatestToast()));
		SettingDisconnectActivity disconnect = Jobs.open(main, R.id.disconnect_setting, SettingDisconnectActivity.class);
		disconnect.findViewById(R.id.find_wrist_band).performClick();
		assertEquals("Watch disconnected", ShadowToast.getTextOfLatestToast());
		assertTrue(watch.commands(54).isEmpty());
	}
}
