/*
 * The start driver (not part of the app): plays the host's part under Robolectric.
 * It puts the stand-ins in place, launches JYouApplication and the launcher
 * MainChooseActivity as Android would, prints the texts on screen and writes a PNG
 * of it to target/start.png. Run it with: mvn -q test -Dtest=Start
 */
package com.brinoto.jyou.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.MainChooseActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = JYouApplication.class)
public class Start {

	@Test
	public void start() throws Exception {
		CloudServer server = new CloudServer().start();
		Host.up();
		Watch watch = new Watch("JYou-W-X3-A1B2", "C0:11:22:33:44:55").advertise();
		Activity activity = Robolectric.buildActivity(MainChooseActivity.class).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
		printTexts(activity.getWindow().getDecorView());
		System.out.println("Picture: " + screenshot(activity, "start"));
		watch.stop();
		server.stop();
	}

	public static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	/** Draws the activity's window into target/NAME.png. */
	public static String screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String path = "target/" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return path;
	}
}
