package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.AuthActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	private CloudServer server;
	private Watch watch;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		watch = Jobs.connectedWatch();
	}

	@After
	public void tearDown() {
		watch.stop();
		server.stop();
	}

	@Test
	public void theWatchsMacIsAuthorizedOnTheServer() {
		AuthActivity auth = Jobs.open(Jobs.main().get(), R.id.auth_device, AuthActivity.class);
		TextView label = (TextView) auth.findViewById(R.id.wechat_authorize_status);
		assertEquals("Not authorized", label.getText().toString());
		watch.sendMac();
		long mac = 0xC01122334455L;
		Host.waitFor(() -> "C01122334455".equals(PreferenceManager.getHEXMAC()));
		assertEquals(mac, PreferenceManager.getLong("wechat_watch_mac"));

		auth.findViewById(R.id.wechat_authorize).performClick();
		Host.waitFor(() -> ("Authorized: " + mac).equals(label.getText().toString()));
		assertEquals("examplevendor", server.authorized.get(Long.toString(mac)));
		auth.findViewById(R.id.wechat_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) auth.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("##" + mac, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		server.refuseAuthorization = true;
		auth.findViewById(R.id.wechat_authorize).performClick();
		Host.waitFor(() -> "Authorization failed".equals(ShadowToast.getTextOfLatestToast()));

		watch.drop();
		Host.waitFor(() -> !MyBluetoothConnectManager.isConnected());
		auth.findViewById(R.id.wechat_authorize).performClick();
		assertEquals("Watch disconnected", ShadowToast.getTextOfLatestToast());
	}
}
