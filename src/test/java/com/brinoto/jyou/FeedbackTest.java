package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.setting.SettingFeedbackOpinionActivity;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	private CloudServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		main = Jobs.main().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void send(String text) {
		SettingFeedbackOpinionActivity screen = Jobs.open(main, R.id.feedback_opinion, SettingFeedbackOpinionActivity.class);
		((EditText) screen.findViewById(R.id.feedback_editText)).setText(text);
		screen.findViewById(R.id.commit_touch).performClick();
	}

	@Test
	public void feedbackIsSentOnline() {
		send("The strap is great");
		Host.waitFor(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("The strap is great"), server.feedback);
		assertEquals("", PreferenceManager.getString("feedback_content"));
		send("  ");
		assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.feedback.size());
	}

	@Test
	public void offlineFeedbackWaitsForTheNetwork() {
		ConnectivityManager connectivity = Host.connectivity();
		NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		send("Sleep tab is slow");
		assertEquals("Sleep tab is slow", PreferenceManager.getString("feedback_content"));
		ServiceController<ListenNetStateService> service = Robolectric.buildService(ListenNetStateService.class,
				Host.started(ListenNetStateService.class)).create().startCommand(0, 1);
		Host.waitFor(() -> true);
		assertTrue(server.feedback.isEmpty());

		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.waitFor(() -> "".equals(PreferenceManager.getString("feedback_content")));
		assertEquals(Arrays.asList("Sleep tab is slow"), server.feedback);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
