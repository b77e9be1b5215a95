package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.NavigationActivity;
import com.brinoto.jyou.watch.activity.setting.AboutJanYouActivity;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.utils.LogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Before
	public void setUp() {
		Host.up();
	}

	private static int dotsOn(ViewGroup dots) {
		int on = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			Drawable d = dots.getChildAt(i).getBackground();
			if (shadowOf(d).getCreatedFromResId() == R.drawable.app_introduction_point_on) {
				on = i;
			}
		}
		return on;
	}

	@Test
	public void theGuideAboutAndHelpPagesOpenFromSettings() {
		MainActivity main = Jobs.main().get();
		NavigationActivity guide = Jobs.open(main, R.id.app_introduction, NavigationActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		for (int page = 1; page < 4; page++) {
			pager.setCurrentItem(page);
			assertEquals(page, dotsOn(dots));
		}
		assertNotNull(Host.viewWithText(pager, "Heart rate"));

		// six taps on the version row save the log to a file, again after it was stopped
		for (int round = 0; round < 2; round++) {
			for (int tap = 0; tap < 6; tap++) {
				main.findViewById(R.id.version).performClick();
			}
			assertEquals("已经开启LOG记录", ShadowToast.getTextOfLatestToast());
			LogUtils.stopSaveLogs();
		}

		AboutJanYouActivity about = Jobs.open(main, R.id.about_jyou, AboutJanYouActivity.class);
		assertEquals("JanYou v1.0", ((TextView) about.findViewById(R.id.app_version_about)).getText().toString());

		((android.widget.GridView) main.findViewById(R.id.gridView)).performItemClick(null, 4, 4);
		main.findViewById(R.id.commit_touch).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(Constants.HELP, help.getData().toString());
	}

	@Test
	public void aBootAndTheMainScreensAlarmStartTheWatchService() throws Exception {
		Host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ServiceController<WatchService> service = Robolectric.buildService(WatchService.class, Host.started(WatchService.class))
				.create().startCommand(0, 1);
		MainActivity main = Jobs.main().get();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(alarm.getIntervalMs() > 0);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Host.broadcast(shadowOf(alarm.operation).getSavedIntent());
		Host.started(WatchService.class);

		// leaving it from the settings' exit dialog ends it for good
		main.findViewById(R.id.exit_user).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_bg_line).performClick();
		Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
