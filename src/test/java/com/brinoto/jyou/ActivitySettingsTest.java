package com.brinoto.jyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.setting.SettingAUTOHeartActivity;
import com.brinoto.jyou.watch.activity.setting.SettingAlarmSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingEditDetail;
import com.brinoto.jyou.watch.activity.setting.SettingHeartRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingMessageRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPhoneRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSedentaryRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSleepRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingTargetSetpActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.utils.WheelView;
import com.brinoto.jyou.watch.view.SwitchButton;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingsTest {

	private Watch watch;
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		Host.up();
		watch = Jobs.connectedWatch();
		main = Jobs.main();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	private static void wheel(android.app.Activity a, int id, int item) {
		((WheelView) a.findViewById(id)).setCurrentItem(item);
	}

	@Test
	public void eachSettingIsSavedAndReachesTheWatch() {
		SettingTargetSetpActivity target = Jobs.open(main.get(), R.id.step_setting, SettingTargetSetpActivity.class);
		((SeekBar) target.findViewById(R.id.seekBar)).setProgress(8000);
		target.findViewById(R.id.back_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 3, 0, 8000), Jobs.last(watch, 3));
		assertEquals(8000, PreferenceManager.getInt("goal_step"));

		SettingAlarmSettingActivity alarm = Jobs.open(main.get(), R.id.alarm_setting, SettingAlarmSettingActivity.class);
		wheel(alarm, R.id.remind_time_hour, 7);
		wheel(alarm, R.id.remind_time_min, 30);
		((SwitchButton) alarm.findViewById(R.id.alarm_swith_btn)).setChecked(true);
		((SwitchButton) alarm.findViewById(R.id.alarm_swith_btn_2)).setChecked(false);
		alarm.findViewById(R.id.back_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 9, 7, 30), Jobs.last(watch, 9));
		assertArrayEquals(Utils.intToByte((byte) 34, 25, 0), Jobs.last(watch, 34));

		SettingSleepRemindActivity sleep = Jobs.open(main.get(), R.id.sleep_setting, SettingSleepRemindActivity.class);
		wheel(sleep, R.id.sleep_noon_time_hour, 12);
		wheel(sleep, R.id.sleep_noon_time_min, 30);
		wheel(sleep, R.id.sleep_noon_over_time_hour, 13);
		wheel(sleep, R.id.sleep_noon_over_time_min, 30);
		wheel(sleep, R.id.sleep_time_hour, 22);
		wheel(sleep, R.id.sleep_time_min, 0);
		wheel(sleep, R.id.sleep_over_time_hour, 7);
		wheel(sleep, R.id.sleep_over_time_min, 0);
		sleep.findViewById(R.id.commit_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 38, 12 * 3600 + 1800, 13 * 3600 + 1800), Jobs.last(watch, 38));
		assertArrayEquals(Utils.intToByte((byte) 39, 22 * 3600, 7 * 3600), Jobs.last(watch, 39));
		assertEquals("22:00", PreferenceManager.getString("sleep_night"));

		SettingSedentaryRemindActivity sedentary = Jobs.open(main.get(), R.id.sedentary_remind, SettingSedentaryRemindActivity.class);
		((EditText) sedentary.findViewById(R.id.sedentary_time)).setText("45");
		sedentary.findViewById(R.id.commit_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 36, 0, 45), Jobs.last(watch, 36));

		SettingHeartRemindActivity heart = Jobs.open(main.get(), R.id.heart_setting, SettingHeartRemindActivity.class);
		((EditText) heart.findViewById(R.id.edit_heart)).setText("150");
		heart.findViewById(R.id.commit_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 1, 0, 150), Jobs.last(watch, 1));

		SettingAUTOHeartActivity auto = Jobs.open(main.get(), R.id.heart_switch, SettingAUTOHeartActivity.class);
		((SwitchButton) auto.findViewById(R.id.heart_swith_btn)).setChecked(true);
		auto.findViewById(R.id.commit_touch).performClick();
		assertArrayEquals(Utils.intToByte((byte) 56, 0, 1), Jobs.last(watch, 56));

		// reminders by vibration only: the ring unticked, then back
		int[] rows = { R.id.message_setting, R.id.ring_setting };
		String[] keys = { "message_select_state", "phone_select_state" };
		Class<?>[] screens = { SettingMessageRemindActivity.class, SettingPhoneRemindActivity.class };
		for (int i = 0; i < 2; i++) {
			android.app.Activity remind = Jobs.open(main.get(), rows[i], screens[i].asSubclass(android.app.Activity.class));
			((SwitchButton) remind.findViewById(R.id.swith_btn)).setChecked(true);
			remind.findViewById(R.id.ring).performClick();
			remind.findViewById(R.id.back_touch).performClick();
			assertEquals(keys[i], 1, PreferenceManager.getInt(keys[i]));
		}

		main.pause().resume();
		assertEquals("8000 steps", ((TextView) main.get().findViewById(R.id.targ_step)).getText().toString());
		assertEquals("150 bpm", ((TextView) main.get().findViewById(R.id.max_heart)).getText().toString());
	}

	@Test
	public void theReminderIsSentAtItsTimeOnItsDays() {
		boolean first = true;
		Calendar now;
		do {
			// the reminder is set for this minute; should the minute turn over before the tick, again
			now = Calendar.getInstance();
			main.get().findViewById(R.id.remind_setting).performClick();
			ActivityController<SettingRemindSettingActivity> screen = org.robolectric.Robolectric.buildActivity(
					SettingRemindSettingActivity.class, Host.started(SettingRemindSettingActivity.class)).setup();
			SettingRemindSettingActivity remind = screen.get();
			if (first) {
				for (int day : new int[] { R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.Saturday }) {
					remind.findViewById(day).performClick();
				}
				((SwitchButton) remind.findViewById(R.id.swith_btn_remind1)).setChecked(true);
				remind.findViewById(R.id.detail_text).performClick();
				SettingEditDetail detail = org.robolectric.Robolectric.buildActivity(SettingEditDetail.class,
						Host.started(SettingEditDetail.class)).setup().get();
				((EditText) detail.findViewById(R.id.edit_text)).setText("Stand up");
				detail.findViewById(R.id.commit_touch).performClick();
				// back from the text screen: the days and the switch are still as set
				screen.pause().stop().restart().start().resume();
				first = false;
			}
			android.widget.TimePicker picker = (android.widget.TimePicker) remind.findViewById(R.id.remind_time);
			picker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
			picker.setCurrentMinute(now.get(Calendar.MINUTE));
			remind.findViewById(R.id.commit_touch).performClick();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			Host.waitFor(() -> true);
		} while (now.get(Calendar.MINUTE) != Calendar.getInstance().get(Calendar.MINUTE));

		Host.waitFor(() -> watch.commands(44).size() >= 7);
		assertEquals(8, watch.commands(44).get(0)[4]);
		byte[] text = watch.commands(44).get(2);
		assertEquals("Stand up", (new String(text, 3, 6) + new String(text, 10, 10)).replace("\0", ""));
	}

	@Test
	public void mistakesShowTheirMessagesAndSendNothing() {
		SettingHeartRemindActivity heart = Jobs.open(main.get(), R.id.heart_setting, SettingHeartRemindActivity.class);
		((EditText) heart.findViewById(R.id.edit_heart)).setText("200");
		heart.findViewById(R.id.commit_touch).performClick();
		assertEquals("Please enter a value", ShadowToast.getTextOfLatestToast());

		SettingSleepRemindActivity sleep = Jobs.open(main.get(), R.id.sleep_setting, SettingSleepRemindActivity.class);
		wheel(sleep, R.id.sleep_noon_time_hour, 14);
		wheel(sleep, R.id.sleep_noon_over_time_hour, 13);
		sleep.findViewById(R.id.commit_touch).performClick();
		assertEquals("The end must be after the start", ShadowToast.getTextOfLatestToast());
		Host.waitFor(() -> true);
		assertTrue(watch.commands(1).isEmpty());
		assertTrue(watch.commands(38).isEmpty());
		assertEquals("152", PreferenceManager.getString("heart_remind"));
	}
}
