package com.brinoto.jyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.service.ApkUpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	private CloudServer server;
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		app = RuntimeEnvironment.getApplication();
		// the service JYouApplication started, as Android creates it
		Intent start = Host.started(ApkUpdateService.class);
		ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, start).create().startCommand(0, 1).get();
		notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Notification notification(int id) {
		Notification[] found = new Notification[1];
		Host.waitFor(() -> (found[0] = shadowOf(notifications).getNotification(id)) != null);
		return found[0];
	}

	@Test
	public void aNewerPackageIsOfferedDownloadedAndInstalled() throws Exception {
		byte[] apk = new byte[250 * 1024];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31);
		}
		server.offer("com.brinoto.jyou", "JYou", "Brinoto", 11, "JYou-1.1.apk", apk);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("A new version of JYou is available", shadowOf(notification(2)).getContentText().toString());

		// the user taps the notice
		notification(2).contentIntent.send();
		Intent[] started = new Intent[1];
		Host.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		Intent install = started[0];
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "JYou-1.1.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("Download finished, tap to install", shadowOf(notification(1)).getContentText().toString());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content://com.brinoto.jyou.fileProvider/download/JYou-1.1.apk", install.getData().toString());
		// once the download has ended, the installer was asked once
		Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(ApkUpdateService.class.getName() + "$"))));
		Host.waitFor(() -> true);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withNothingNewerTheCheckSaysSo() {
		server.offer("com.brinoto.jyou", "JYou", "Brinoto", 10, "JYou-1.0.apk", new byte[1]);
		MainActivity main = Jobs.main().get();
		main.findViewById(R.id.check_update_version).performClick();
		Host.waitFor(() -> "You have the latest version".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(notifications).getNotification(2));
	}
}
