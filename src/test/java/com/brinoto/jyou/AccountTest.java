package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.login.ForgetActivity;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.db.WatchDataBase;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void type(LoginActivity activity, String name, String email, String password, String again) {
		((EditText) activity.findViewById(R.id.login_name_edit)).setText(name);
		((EditText) activity.findViewById(R.id.login_email_edit)).setText(email);
		((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
		((EditText) activity.findViewById(R.id.login_re_password_edit)).setText(again);
	}

	static LoginActivity register(String name, String email, String password, String again) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// the title bar's control says what a tap on it does
		TextView word = (TextView) activity.findViewById(R.id.commit_text);
		assertEquals("Register", word.getText().toString());
		activity.findViewById(R.id.commit_touch).performClick();
		assertEquals("Log in", word.getText().toString());
		type(activity, name, email, password, again);
		activity.findViewById(R.id.long_btn).performClick();
		return activity;
	}

	static int count(String sql) {
		android.database.Cursor c = WatchDataBase.getInstance().rawQuery(sql);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void registerLogOutAndLogInAgain() {
		register("walker", "walker@example.com", "secret1", "secret1");
		Intent main = Host.started(MainActivity.class);
		CloudServer.Account account = server.byName("walker");
		assertEquals(MD5Utils.getResult("secret1"), account.password);
		assertEquals(account.id, PreferenceManager.getUserNetId());

		// log out from the Settings tab
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.exit_user).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.exit_user_line).performClick();
		assertEquals("", PreferenceManager.getUserNetId());
		Host.started(LoginActivity.class);

		// log in again by email
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, "walker@example.com", "", "secret1", "");
		login.findViewById(R.id.long_btn).performClick();
		Host.started(MainActivity.class);
		assertEquals(account.id, PreferenceManager.getUserNetId());

		// and by name
		PreferenceManager.saveNetUsertoPreferences("", "", "");
		login = Robolectric.setupActivity(LoginActivity.class);
		type(login, "walker", "", "secret1", "");
		login.findViewById(R.id.long_btn).performClick();
		Host.started(MainActivity.class);
		assertEquals(account.id, PreferenceManager.getUserNetId());
	}

	@Test
	public void theChecksShowTheirMessages() {
		server.addAccount("taken", "taken@example.com", MD5Utils.getResult("secret1"));
		String[][] cases = {
				{ "", "a@b.c", "secret1", "secret1", "Please fill in every field" },
				{ "ab", "a@b.c", "secret1", "secret1", "The user name needs at least 3 characters" },
				{ "walker", "a@b.c", "12345", "12345", "The password needs 6 to 15 characters" },
				{ "walker", "ab.c", "secret1", "secret1", "Invalid email address" },
				{ "walker", "a@b.c", "secret1", "secret2", "The passwords differ" },
				{ "taken", "a@b.c", "secret1", "secret1", "This user name is taken" },
				{ "walker", "taken@example.com", "secret1", "secret1", "This email is already registered" } };
		for (String[] c : cases) {
			register(c[0], c[1], c[2], c[3]);
			Host.waitFor(() -> c[4].equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		String[][] logins = { { "nobody", "secret1", "User name not found" }, { "no@example.com", "secret1", "Email not found" },
				{ "taken", "wrong11", "Wrong password" } };
		for (String[] c : logins) {
			LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
			type(login, c[0], "", c[1], "");
			login.findViewById(R.id.long_btn).performClick();
			Host.waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		shadowOf(Host.connectivity()).setActiveNetworkInfo(null);
		register("walker", "a@b.c", "secret1", "secret1");
		assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aResetIsAcceptedForARegisteredEmailOnly() {
		server.addAccount("walker", "walker@example.com", MD5Utils.getResult("secret1"));
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.forget_text).performClick();
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, Host.started(ForgetActivity.class)).setup().get();
		for (String[] c : new String[][] { { "walker@example.com", "Reset request sent, check your email" },
				{ "other@example.com", "Email not registered" } }) {
			((TextView) forget.findViewById(R.id.login_name_edit)).setText("walker");
			((TextView) forget.findViewById(R.id.login_email_edit)).setText(c[0]);
			forget.findViewById(R.id.send_btn).performClick();
			Host.waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertTrue(server.requests.contains("/qt/api.action RequestResetPassword"));
	}
}
