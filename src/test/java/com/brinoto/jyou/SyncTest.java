package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.service.androidService.JYouFirstDataSyncService;
import com.brinoto.jyou.watch.service.androidService.JYouNormalDataSyncService;
import com.brinoto.jyou.watch.thread.bleThread.HeartDateSaveThread;
import com.brinoto.jyou.watch.thread.bleThread.SleepDateSaveThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private CloudServer server;
	private CloudServer.Account account;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		account = Jobs.loggedIn(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static int count(String sql) {
		return AccountTest.count(sql);
	}

	private void sync(MainActivity main) {
		main.findViewById(R.id.commit_touch).performClick();
		Intent start = Host.started(JYouNormalDataSyncService.class);
		Robolectric.buildService(JYouNormalDataSyncService.class, start).create().startCommand(0, 1);
	}

	@Test
	public void unsyncedRecordsGoUpOnceAndTheServersComeDown() {
		Context app = RuntimeEnvironment.getApplication();
		for (int day = 1; day <= 3; day++) {
			StepDBManager.saveOrUpdateStep(1000 * day, TabsTest.time(day, 10));
		}
		new SleepDateSaveThread(app, TabsTest.time(1, 7), 25200, 2).run();
		new HeartDateSaveThread("70-72-74", TabsTest.time(1, 9)).run();
		for (String table : new String[] { "step", "sleep", "heart" }) {
			PreferenceManager.saveString(table + "_down_time", TabsTest.time(10, 0));
		}
		server.addRecord("step", account.id, "createTime", TabsTest.time(5, 10), "stepData", "777", "calories", "1",
				"stepType", "2", "targetStep", "10000");
		server.addRecord("heart", account.id, "createTime", TabsTest.time(5, 11), "heartData", "60-61");

		MainActivity main = Jobs.main().get();
		sync(main);
		Host.waitFor(() -> count("select count(*) from step where step_data = 777") == 1
				&& count("select count(*) from heart") == 2);
		assertEquals("Data uploaded", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.records("step", account.id).size());
		assertEquals(1, server.records("sleep", account.id).size());
		assertEquals(2, server.records("heart", account.id).size());
		assertEquals(0, count("select count(*) from step where sync = 0"));
		assertEquals(0, count("select count(*) from sleep where sync = 0"));

		// again: nothing new goes up, nothing comes down twice
		sync(main);
		Host.waitFor(() -> server.requests.stream().filter(r -> r.endsWith("FindLatestHeart")).count() == 3);
		assertEquals(4, server.records("step", account.id).size());
		assertEquals(4, count("select count(*) from step"));

		// the password was changed elsewhere: the account is let go and the login asked for
		PreferenceManager.saveNetUsertoPreferences(account.id, "walker", "other1");
		sync(main);
		Host.started(LoginActivity.class);
		Host.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", PreferenceManager.getUserNetId());

		// logged out: the button asks for the login
		PreferenceManager.saveNetUsertoPreferences("", "", "");
		main.findViewById(R.id.commit_touch).performClick();
		Host.started(LoginActivity.class);
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFirstSyncThatCannotFinishSaysSoAndEnds() {
		// a step record the app cannot read: the steps end with a failure, the rest as usual
		server.addRecord("step", account.id, "createTime", TabsTest.time(2, 10), "stepData", "many", "calories", "1",
				"stepType", "2", "targetStep", "10000");
		JYouFirstDataSyncService service = Robolectric.buildService(JYouFirstDataSyncService.class, new Intent()).create().startCommand(0, 1).get();
		Host.waitFor(() -> ShadowToast.showedToast("Heart rate synced") && !PreferenceManager.getBoolean("is_sync_data"));
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Data sync failed", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());
		assertEquals(1, shadowOf(notifications).size());

		// without a network nothing is fetched, and nothing is left running or showing
		shadowOf(Host.connectivity()).setActiveNetworkInfo(null);
		JYouFirstDataSyncService offline = Robolectric.buildService(JYouFirstDataSyncService.class, new Intent()).create().startCommand(0, 1).get();
		Host.waitFor(() -> shadowOf(offline).isStoppedBySelf());
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getBoolean("is_sync_data"));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void theFirstSyncPagesThroughEverythingWithProgress() {
		String[] times = new String[25];
		for (int i = 0; i < 25; i++) {
			times[i] = TabsTest.time(30 - i, 10);
			server.addRecord("step", account.id, "createTime", times[i], "stepData", String.valueOf(100 + i),
					"calories", "1", "stepType", "2", "targetStep", "10000");
		}
		MainActivity main = Jobs.main().get();
		main.findViewById(R.id.sync_data).performClick();
		Intent start = Host.started(JYouFirstDataSyncService.class);
		JYouFirstDataSyncService service = Robolectric.buildService(JYouFirstDataSyncService.class, start).create().startCommand(0, 1).get();
		Host.waitFor(() -> !"".equals(PreferenceManager.getString("heart_down_time")));
		assertEquals(25, count("select count(*) from step where sync = 1"));
		assertEquals(times[24], PreferenceManager.getString("step_down_time"));
		// each part's progress notification ends with its message
		Host.waitFor(() -> ShadowToast.showedToast("Heart rate synced"));
		assertTrue(ShadowToast.showedToast("Steps synced") && ShadowToast.showedToast("Sleep synced"));
		NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
	}
}
