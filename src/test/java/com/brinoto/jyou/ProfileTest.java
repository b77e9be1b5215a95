package com.brinoto.jyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.jyou.stubs.CloudServer;
import com.brinoto.jyou.stubs.Host;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.setting.SettingChangeUserInfo;
import com.brinoto.jyou.watch.activity.setting.SettingUserInfoActivity;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	private CloudServer server;
	private CloudServer.Account account;

	@Before
	public void setUp() throws Exception {
		server = new CloudServer().start();
		Host.up();
		account = Jobs.loggedIn(server);
		User user = new User();
		user.setUserName("walker");
		user.setEmail("walker@example.com");
		PreferenceManager.saveUserInfotoPreferences(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static SettingChangeUserInfo change(String field) {
		Intent intent = new Intent().putExtra("user", field).putExtra("ring_remind", R.string.user_info);
		return Robolectric.buildActivity(SettingChangeUserInfo.class, intent).setup().get();
	}

	private static SettingChangeUserInfo change(SettingUserInfoActivity info, int row, int edit, String value) {
		info.findViewById(row).performClick();
		SettingChangeUserInfo screen = Robolectric.buildActivity(SettingChangeUserInfo.class,
				Host.started(SettingChangeUserInfo.class)).setup().get();
		if (edit != 0) {
			((EditText) screen.findViewById(edit)).setText(value);
		}
		return screen;
	}

	@Test
	public void theEditedProfileIsSavedOnTheServer() {
		MainActivity main = Jobs.main().get();
		main.findViewById(R.id.user_info).performClick();
		Intent open = Host.started(SettingUserInfoActivity.class);
		SettingUserInfoActivity info = Robolectric.buildActivity(SettingUserInfoActivity.class, open).setup().get();
		change(info, R.id.user_nick_name, R.id.edit_text_nickname, "Walker").findViewById(R.id.commit_touch).performClick();
		change(info, R.id.user_height, R.id.edit_int, "172").findViewById(R.id.commit_touch).performClick();
		change(info, R.id.user_weight, R.id.edit_int, "64").findViewById(R.id.commit_touch).performClick();
		change(info, R.id.user_age, R.id.edit_int, "35").findViewById(R.id.commit_touch).performClick();
		change(info, R.id.user_phone, R.id.edit_int, "13812345678").findViewById(R.id.commit_touch).performClick();
		SettingChangeUserInfo sex = change(info, R.id.user_sex, 0, null);
		sex.findViewById(R.id.sex_fmal_line).performClick();
		sex.findViewById(R.id.commit_touch).performClick();

		// the photo: picked from the gallery, then cropped, as the code asks Android
		info.findViewById(R.id.user_photo).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(0);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picture/1")));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(34, 34, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3F7FBF);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		info = Robolectric.buildActivity(SettingUserInfoActivity.class, open).setup().get();
		assertEquals("Walker", ((TextView) info.findViewById(R.id.user_nick_name_text)).getText().toString());
		assertEquals("Female", ((TextView) info.findViewById(R.id.user_sex_text)).getText().toString());
		info.findViewById(R.id.commit_touch).performClick();
		Host.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));

		User saved = com.brinoto.jyou.watch.net.BrinoToManager.getUserInfo(account.id);
		assertEquals("Walker", saved.getUserNickName());
		assertEquals(172, saved.getHeight());
		assertEquals(64, saved.getWeight());
		assertEquals(35, saved.getAge());
		assertEquals("13812345678", saved.getPhone());
		assertTrue(!saved.isSex() && saved.getPhoto().length > 0);
		assertEquals(MD5Utils.getResult("secret1"), account.password);
		// distance and calories follow height and weight: 1000 steps of 0.774 m
		assertEquals(0.774, Utils.StepToDistance(1000), 1e-9);
		assertEquals(51319, Utils.StepToCalo(1000));
	}

	@Test
	public void eachCheckShowsItsMessageAndChangesNothing() {
		String[][] cases = { { "user_nick_name", "", "The field is empty" },
				{ "user_email", "walker.example.com", "Invalid email address" },
				{ "user_phone", "1381234", "Invalid phone number" }, { "user_age", "3", "Age must be at least 4" },
				{ "user_height", "99", "Height must be between 100 and 300 cm" },
				{ "user_weight", "176", "Weight must be between 20 and 175 kg" } };
		for (String[] c : cases) {
			SettingChangeUserInfo screen = change(c[0]);
			int edit = c[0].equals("user_nick_name") ? R.id.edit_text_nickname : c[0].equals("user_email") ? R.id.edit_text : R.id.edit_int;
			((EditText) screen.findViewById(edit)).setText(c[1]);
			screen.findViewById(R.id.commit_touch).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertTrue(!screen.isFinishing());
		}
		// the sex screen saved unchanged keeps the stored sex
		PreferenceManager.saveBoolean("user_sex", true);
		change("user_sex").findViewById(R.id.commit_touch).performClick();
		assertTrue(PreferenceManager.getBoolean("user_sex"));
		assertEquals(0, PreferenceManager.getInt("user_age"));
		assertEquals("walker@example.com", PreferenceManager.getString("user_email"));
		// an address whose domain has more parts and a hyphen is a valid one
		SettingChangeUserInfo email = change("user_email");
		((EditText) email.findViewById(R.id.edit_text)).setText("walker@mail.my-host.example");
		email.findViewById(R.id.commit_touch).performClick();
		assertEquals("walker@mail.my-host.example", PreferenceManager.getString("user_email"));
	}
}
