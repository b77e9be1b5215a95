package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.sport.HeartActivity;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.activitythread.DataCountFragmentThread;
import com.brinoto.jyou.watch.thread.bleThread.SleepDateSaveThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() {
		Host.up();
		PreferenceManager.saveNetUsertoPreferences("1001", "walker", "secret1");
		PreferenceManager.saveInt("user_height", 170);
		PreferenceManager.saveInt("user_weight", 60);
	}

	/** Stored the way the app stores what the watch sends. */
	static void store(int steps, String stepTime, String nightEnd, String napEnd) {
		Context app = RuntimeEnvironment.getApplication();
		StepDBManager.saveOrUpdateStep(steps, stepTime);
		new SleepDateSaveThread(app, nightEnd, 8 * 3600, 2).run();
		new SleepDateSaveThread(app, napEnd, 3600, 3).run();
	}

	static String time(int daysAgo, int hour) {
		return Utils.convertToDateString(WatchTest.at(daysAgo, hour, 0));
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** Waits until the view shows the text: the tabs fill in from their own threads and delayed posts. */
	static void shows(MainActivity a, int id, String expected) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		try {
			Host.waitFor(() -> expected.equals(text(a, id)));
		} catch (AssertionError e) {
			assertEquals(expected, text(a, id));
		}
	}

	/** What the view draws: its bitmaps as {left, width}, or its arcs as {sweep}. */
	static List<float[]> drawn(View view, boolean arcs) {
		List<float[]> out = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (!arcs) {
					out.add(new float[] { left, bitmap.getWidth() });
				}
			}

			@Override
			public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
				if (arcs) {
					out.add(new float[] { sweep });
				}
			}
		});
		return out;
	}

	/** Waits until the statistics tab's loading threads have ended and what they found is shown. */
	static void statisticsLoaded() {
		Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DataCountFragmentThread));
		Host.waitFor(() -> true);
	}

	@Test
	public void theTabsShowTheStoredRecords() throws Exception {
		// last night's sleep counts before 21:00, tonight's after
		store(4000, time(0, 10), time(0, 7), time(0, 13));
		new SleepDateSaveThread(RuntimeEnvironment.getApplication(), time(0, 22), 8 * 3600, 2).run();
		new HeartDateSaveThread("70-80-90", time(0, 9)).run();
		PreferenceManager.saveInt("current_step", 4000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// My state: 4000 steps of 0.765 m for 170 cm are 3.06 km, and 60 kg burn 190.2 kcal over them
		shows(main, R.id.step_text, "4000 steps");
		shows(main, R.id.distance_text, "3.1 km");
		shows(main, R.id.cal_text, "190.2 kcal");
		shows(main, R.id.text_sleep, "8.0 h");
		shows(main, R.id.noon_text, "1.0 h");
		// the night's ring is measured against the night the settings give, also after a change
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.saveString("sleep_night", "22:00");
		PreferenceManager.saveString("sleep_night_over", "06:00");
		app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME"));
		Host.waitFor(() -> true);
		assertEquals(360f, drawn(main.findViewById(R.id.state_sleep), true).get(0)[0], 0.01f);
		// a heart rate of 110 puts the marker halfway along the bar from 40 to 180 (bitmaps: heart, bar, marker)
		app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART").putExtra("extra_current_heart", 110));
		Host.waitFor(() -> true);
		List<float[]> marker = drawn(main.findViewById(R.id.state_heart), false);
		assertEquals(marker.get(1)[0] + marker.get(1)[1] / 2, marker.get(2)[0], 0.01f);
		app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART"));
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		for (int tab = 0; tab < 5; tab++) {
			shadowOf(grid).performItemClick(tab);
			if (tab == 1) {
				shows(main, R.id.sleep_time, "8.0 h");
				shows(main, R.id.noon_time, "1.0 h");
				main.findViewById(R.id.sleep_to_last).performClick();
				shows(main, R.id.sleep_time, "0.0 h");
				main.findViewById(R.id.sleep_to_next).performClick();
				shows(main, R.id.sleep_time, "8.0 h");
				assertFalse(main.findViewById(R.id.sleep_to_next).isEnabled());
			}
			if (tab == 2) {
				shows(main, R.id.step_number, "4000 steps");
				shows(main, R.id.distance_number, "3.06km");
				main.findViewById(R.id.heart_rate_number).performClick();
				HeartActivity heart = Robolectric.buildActivity(HeartActivity.class, Host.started(HeartActivity.class)).setup().get();
				assertEquals(1, ((ListView) heart.findViewById(R.id.heart_listView)).getAdapter().getCount());
			}
		}
	}

	@Test
	public void theStatisticsSumTheWeekAndTheMonth() {
		// the weeks start from yesterday's: yesterday is in the first bar, eight days ago in the second
		Date yesterday = WatchTest.at(1, 10, 0), eightDaysAgo = WatchTest.at(8, 10, 0);
		store(4000, Utils.convertToDateString(yesterday), Utils.convertToDateString(yesterday),
				Utils.convertToDateString(yesterday));
		StepDBManager.saveOrUpdateStep(2500, Utils.convertToDateString(eightDaysAgo));
		Date now = new Date();
		List<java.util.ArrayList<HashMap<String, Object>>> lists = new GetDataFromSQLite("1001").getDataCountList(now);
		assertEquals(4000L, lists.get(0).get(0).get("data"));
		assertEquals(2500L, lists.get(0).get(1).get("data"));
		assertEquals(9L * 3600, lists.get(2).get(0).get("data"));
		// the first month bar is this month's
		String month = new java.text.SimpleDateFormat("yyyy-MM").format(now);
		long thisMonth = (Utils.formatDateYmd(yesterday).startsWith(month) ? 4000 : 0)
				+ (Utils.formatDateYmd(eightDaysAgo).startsWith(month) ? 2500 : 0);
		assertEquals(thisMonth, lists.get(1).get(0).get("data"));

		// the month chosen on the tab stays chosen when new steps reload it
		ActivityController<MainActivity> screen = Jobs.main();
		statisticsLoaded();
		screen.get().findViewById(R.id.data_month_button).performClick();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA"));
		statisticsLoaded();
		assertTrue(text(screen.get(), R.id.max_step_textView).contains("150.00"));
		// a load that ends after the screen has closed is dropped
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA"));
		Host.waitFor(() -> true);
		screen.pause().stop().destroy();
		statisticsLoaded();
	}
}
