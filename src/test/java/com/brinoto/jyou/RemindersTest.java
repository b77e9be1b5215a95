package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.brinoto.jyou.stubs.Contacts;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.stubs.Watch;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPhoneRemindActivity;
import com.brinoto.jyou.watch.service.FaceBookAccessibilityService;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.SwitchButton;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private Watch watch;
	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Host.up();
		Contacts.install().add("13812345678", "Anna");
		watch = Jobs.connectedWatch();
	}

	@After
	public void tearDown() {
		watch.stop();
	}

	/** The seven packets of one reminder: its type, then title and text split across them. */
	private String[] nextReminder(int type) {
		Host.waitFor(() -> watch.commands(44).size() >= 7);
		List<byte[]> p = watch.commands(44).subList(0, 7);
		assertEquals(type, p.get(0)[4]);
		String title = field(p.get(1));
		StringBuilder text = new StringBuilder();
		for (int i = 2; i < 7; i++) {
			assertEquals(i + 1, p.get(i)[2]);
			text.append(field(p.get(i)));
		}
		watch.written.removeAll(p);
		return new String[] { title, text.toString() };
	}

	private static String field(byte[] packet) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(packet, 3, 6);
		out.write(packet, 10, 10);
		return new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\0", "");
	}

	private void ring(String number) {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
	}

	@Test
	public void callsMessagesAndAppNotificationsReachTheWatch() {
		ring("13812345678");
		assertEquals("Anna", nextReminder(0)[0].trim());
		ring("+86 138-0000-9999");
		String[] unknown = nextReminder(0);
		assertEquals("Call", unknown[0]);
		assertEquals("+86 138-0000-9999", unknown[1]);

		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { Sms.deliver("+8613812345678", "See you at eight") }));
		String[] sms = nextReminder(1);
		assertEquals("Anna", sms[0]);
		assertEquals("See you at eight", sms[1]);

		app.sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY").putExtra("message", "Bob: lunch today?"));
		assertEquals("Bob|lunch today?", String.join("|", nextReminder(2)));

		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName("com.facebook.orca");
		event.getText().add("Carl: are you there");
		Robolectric.buildService(FaceBookAccessibilityService.class).create().get().onAccessibilityEvent(event);
		assertEquals("Carl|are you there", String.join("|", nextReminder(4)));
		// the message text goes to this app alone
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().equals("com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY")) {
				assertEquals(app.getPackageName(), sent.getPackage());
			}
		}

		// the phone reminder switched off: the next call sends nothing
		MainActivity main = Jobs.main().get();
		SettingPhoneRemindActivity phone = Jobs.open(main, R.id.ring_setting, SettingPhoneRemindActivity.class);
		((SwitchButton) phone.findViewById(R.id.swith_btn)).setChecked(false);
		phone.findViewById(R.id.commit_touch).performClick();
		ring("13812345678");
		app.sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY").putExtra("message", "a note"));
		assertEquals(" QQ|a note", String.join("|", nextReminder(3)));
		assertTrue(watch.commands(44).isEmpty());
	}

	@Test
	public void phoneNumbersAreTriedInTheAddressBooksForms() {
		assertEquals("138 1234 5678", Utils.getSpacedPhoneNumber("13812345678"));
		assertEquals("138-1234-5678", Utils.getDashedPhoneNumber("13812345678"));
		assertEquals("+8613812345678", Utils.getCountryCodePhoneNumber("13812345678"));
		assertEquals("10086", Utils.getSpacedPhoneNumber("10086"));
	}

	@Test
	public void aLongMessageIsCutAtEightyBytesOnACharacterBoundary() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			text.append("é");
		}
		text.append("and more that does not fit");
		app.sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY").putExtra("message", "Dana: " + text));
		String[] line = nextReminder(8);
		assertEquals("Dana", line[0]);
		assertEquals(text.substring(0, 50), line[1]);
	}
}
