package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Start;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.sport.HeartActivity;
import com.brinoto.jyou.watch.db.GetDataFromSQLite;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.bleThread.SleepDateSaveThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

	@Before
	public void setUp() {
		Host.up();
		PreferenceManager.saveNetUsertoPreferences("1001", "walker", "secret1");
		PreferenceManager.saveInt("user_height", 170);
		PreferenceManager.saveInt("user_weight", 60);
		Context app = RuntimeEnvironment.getApplication();
		// stored the way the app stores what the watch sends
		StepDBManager.saveOrUpdateStep(4000, time(0, 10));
		StepDBManager.saveOrUpdateStep(2500, time(7, 10));
		PreferenceManager.saveInt("current_step", 4000);
		new SleepDateSaveThread(app, time(0, 7), 8 * 3600, 2).run();
		new SleepDateSaveThread(app, time(0, 13), 3600, 3).run();
		new HeartDateSaveThread("70-80-90", time(0, 9)).run();
	}

	static String time(int daysAgo, int hour) {
		return Utils.convertToDateString(WatchTest.at(daysAgo, hour, 0));
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	static void settle() {
		Host.waitFor(() -> true);
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void theTabsShowTheStoredRecords() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		settle();
		// My state: 4000 steps of 0.765 m for 170 cm are 3.06 km, and 60 kg burn 190.2 kcal over them
		assertEquals("4000 steps", text(main, R.id.step_text));
		assertEquals("3.1 km", text(main, R.id.distance_text));
		assertEquals("190.2 kcal", text(main, R.id.cal_text));
		assertEquals("8.0 h", text(main, R.id.text_sleep));
		assertEquals("1.0 h", text(main, R.id.noon_text));
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		for (int tab = 0; tab < 5; tab++) {
			shadowOf(grid).performItemClick(tab);
			settle();
			Start.screenshot(main, "tab" + tab);
			if (tab == 1) {
				assertEquals("8.0 h", text(main, R.id.sleep_time));
				assertEquals("1.0 h", text(main, R.id.noon_time));
				main.findViewById(R.id.sleep_to_last).performClick();
				settle();
				assertEquals("0.0 h", text(main, R.id.sleep_time));
				main.findViewById(R.id.sleep_to_next).performClick();
				settle();
				assertEquals("8.0 h", text(main, R.id.sleep_time));
				assertFalse(main.findViewById(R.id.sleep_to_next).isEnabled());
			}
			if (tab == 2) {
				assertEquals("4000 steps", text(main, R.id.step_number));
				assertEquals("3.06km", text(main, R.id.distance_number));
				main.findViewById(R.id.heart_rate_number).performClick();
				HeartActivity heart = Robolectric.buildActivity(HeartActivity.class, Host.started(HeartActivity.class)).setup().get();
				assertEquals(1, ((ListView) heart.findViewById(R.id.heart_listView)).getAdapter().getCount());
			}
		}
	}

	@Test
	public void theStatisticsSumTheWeekAndTheMonth() {
		List<java.util.ArrayList<HashMap<String, Object>>> lists = new GetDataFromSQLite("1001").getDataCountList(new Date());
		assertEquals(4000L, lists.get(0).get(0).get("data"));
		assertEquals(2500L, lists.get(0).get(1).get("data"));
		Calendar weekAgo = Calendar.getInstance();
		weekAgo.add(Calendar.DAY_OF_MONTH, -7);
		boolean sameMonth = weekAgo.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
		assertEquals(sameMonth ? 6500L : 4000L, lists.get(1).get(0).get("data"));
		assertEquals(9L * 3600, lists.get(2).get(0).get("data"));
	}
}
