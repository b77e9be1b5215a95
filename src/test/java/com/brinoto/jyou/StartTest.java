package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brinoto.jyou.watch.activity.MainChooseActivity;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartSavesDefaultsAndTheWatchLeadsToLogin() {
		assertEquals(10000, PreferenceManager.getInt("goal_step"));
		assertEquals("12:00", PreferenceManager.getString("sleep_noon"));
		MainChooseActivity activity = Robolectric.setupActivity(MainChooseActivity.class);
		for (int id : new int[] { R.id.watch_image, R.id.bike_image, R.id.treadmill_image }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		activity.findViewById(R.id.watch_image).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
