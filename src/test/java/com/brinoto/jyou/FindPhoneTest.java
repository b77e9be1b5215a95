package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.CameraActivity;
import com.brinoto.jyou.watch.utils.AlertSound;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneTest {

	private Watch watch;
	private Vibrator vibrator;
	private final List<DataSource> played = new ArrayList<>();

	@Before
	public void setUp() {
		Host.up();
		// the phone can play its alert sound
		DataSource.setFileDescriptorTransform((fd, offset) -> "disconnect.mp3@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(3000, 0);
		});
		vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		watch = Jobs.connectedWatch();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	@Test
	public void theWatchRingsThePhoneAndTakesPhotos() throws Exception {
		watch.press(1);
		Host.waitFor(AlertSound::isplay);
		// the sound is the asset's own part of the package
		long start = RuntimeEnvironment.getApplication().getAssets().openFd("disconnect.mp3").getStartOffset();
		assertEquals(Arrays.asList(DataSource.toDataSource("disconnect.mp3@" + start)), played);
		assertEquals(3001, shadowOf(vibrator).getMilliseconds());

		watch.press(2);
		Intent open = Host.started(CameraActivity.class);
		ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class, open).setup();
		watch.press(2);
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "JYou");
		Host.waitFor(() -> dir.list() != null && dir.list().length == 1);
		camera.get().findViewById(R.id.camera_exit).performClick();
		camera.pause().stop().destroy();
		assertTrue(camera.get().isFinishing());
		watch.press(2);
		assertNotNull(Host.started(CameraActivity.class));
	}

	@Test
	public void withFindPhoneOffNothingRings() {
		PreferenceManager.saveBoolean("find_phone", false);
		watch.press(1);
		watch.flush();
		Host.waitFor(() -> true);
		assertFalse(AlertSound.isplay());
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
	}
}
