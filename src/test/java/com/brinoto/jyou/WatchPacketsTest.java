package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brinoto.ble.DataReceive;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the app reads the watch's packets by. */
@RunWith(RobolectricTestRunner.class)
public class WatchPacketsTest {

	private Watch watch;

	@Before
	public void setUp() {
		Host.up();
		PreferenceManager.saveNetUsertoPreferences("1001", "walker", "secret1");
		watch = Jobs.connectedWatch();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	@Test
	public void sleepIsFiledByTheTimeItEndsAndCapped() {
		Context app = RuntimeEnvironment.getApplication();
		// noon 12:00-14:00, night 21:00-08:00 (first-run defaults)
		String[][] cases = { { "13:30", "9000", "3", "7200" }, { "22:30", "12000", "2", "10800" },
				{ "07:30", "45000", "2", "39600" }, { "17:00", "12000", "1", "10800" } };
		for (String[] c : cases) {
			DataReceive.parseSleepData(app, "2026-12-01 " + c[0] + ":00", Integer.parseInt(c[1]));
			Host.waitFor(() -> AccountTest.count("select count(*) from sleep where create_time = '2026-12-01 " + c[0]
					+ ":00' and sleep_type = " + c[2] + " and sleep_time = " + c[3]) == 1);
		}
	}

	@Test
	public void recordTimesKeepTheWatchsClockInSummerAndWinter() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			String[] times = { "2026-01-15 10:00:00", "2026-07-15 10:00:00" };
			for (String time : times) {
				watch.push(Watch.packet(249, Watch.watchTime(com.brinoto.jyou.watch.utils.Utils.convertToDate(time)), 500));
			}
			watch.flush();
			for (String time : times) {
				Host.waitFor(() -> AccountTest.count("select count(*) from step where create_time = '" + time + "'") == 1);
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void heartRecordsGroupByTheirNumber() {
		java.util.Date eight = WatchTest.at(0, 8, 0);
		watch.heart(eight, 7, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83);
		watch.heart(WatchTest.at(0, 9, 0), 8, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101);
		watch.heartEnd();
		Host.waitFor(() -> AccountTest.count("select count(*) from heart") == 2);
		assertEquals(1, AccountTest.count("select count(*) from heart where heart_data like '60-61-%-82-83' and create_time = '"
				+ com.brinoto.jyou.watch.utils.Utils.convertToDateString(eight) + "'"));
	}

	@Test
	public void batteryLevelsMapToFiveSteps() {
		int[][] levels = { { 0, 0 }, { 20, 1 }, { 21, 2 }, { 60, 3 }, { 81, 5 } };
		for (int[] level : levels) {
			PreferenceManager.saveInt("watch_power", -1);
			watch.battery(level[0]);
			watch.flush();
			assertEquals("battery " + level[0], level[1], PreferenceManager.getInt("watch_power"));
		}
	}
}
