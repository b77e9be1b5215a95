package com.brinoto.jyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.service.FirmwareUpdateService;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.UpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {

	private CloudServer server;
	private Watch watch;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		watch = Jobs.connectedWatch();
		watch.info(true, true, 3, 3, 3);
		Host.waitFor(() -> PreferenceManager.getInt("save_de_version") == 3);
		assertEquals("JYou-W-X3", PreferenceManager.getString("save_de_model"));
	}

	@After
	public void tearDown() {
		watch.stop();
		server.stop();
	}

	private static String tips(UpgradeActivity upgrade) {
		return ((TextView) upgrade.findViewById(R.id.upgrade_tips)).getText().toString();
	}

	@Test
	public void newerFirmwareIsFetchedAndSentToTheWatch() {
		byte[] bin = new byte[1000];
		for (int i = 0; i < bin.length; i++) {
			bin[i] = (byte) (i * 7);
		}
		server.offer("com.brinoto.jyou.bin", "jyou", "JYou-W-X3", 4, "JYou-W-X3-v4.bin", bin);
		Robolectric.buildService(FirmwareUpdateService.class, Host.started(FirmwareUpdateService.class)).create().startCommand(0, 1);
		Host.waitFor(() -> "New watch firmware is available".equals(ShadowToast.getTextOfLatestToast()));

		MainActivity main = Jobs.main().get();
		UpgradeActivity upgrade = Jobs.open(main, R.id.update_wristband, UpgradeActivity.class);
		upgrade.findViewById(R.id.get_upgrade).performClick();
		Host.waitFor(() -> upgrade.findViewById(R.id.button_upgrade).isEnabled());
		upgrade.findViewById(R.id.button_upgrade).performClick();
		Host.waitFor(() -> "Upgrade finished".equals(tips(upgrade)));
		assertArrayEquals(bin, watch.firmware.toByteArray());
		// WatchService has the watch back
		Host.waitFor(MyBluetoothConnectManager::isConnected);
	}

	@Test
	public void noNewerFirmwareAndNoWatchInReach() {
		server.offer("com.brinoto.jyou.bin", "jyou", "JYou-W-X3", 3, "JYou-W-X3-v3.bin", new byte[20]);
		UpgradeActivity upgrade = Jobs.open(Jobs.main().get(), R.id.update_wristband, UpgradeActivity.class);
		upgrade.findViewById(R.id.get_upgrade).performClick();
		Host.waitFor(() -> "You have the latest version".equals(tips(upgrade)));

		server.offer("com.brinoto.jyou.bin", "jyou", "JYou-W-X3", 4, "JYou-W-X3-v4.bin", new byte[40]);
		upgrade.findViewById(R.id.get_upgrade).performClick();
		Host.waitFor(() -> upgrade.findViewById(R.id.button_upgrade).isEnabled());
		watch.drop();
		upgrade.findViewById(R.id.button_upgrade).performClick();
		Host.waitFor(() -> "No watch in reach".equals(tips(upgrade)));
	}
}
