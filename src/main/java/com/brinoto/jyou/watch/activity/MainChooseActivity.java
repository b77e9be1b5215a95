/*
 * Device chooser in which only the watch image leads anywhere; bike and treadmill clicks fall to
 * the default branch. Tapping the watch opens LoginActivity when no network user id is stored,
 * otherwise MainActivity, and closes this screen.
 */
package com.brinoto.jyou.watch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * 设备选择界面，目前只有手表可用
 */
public class MainChooseActivity extends BaseActivity implements View.OnClickListener {

	private ImageView treadmillImage, bikeImage, watchImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_choose);

		watchImage = (ImageView) findViewById(R.id.watch_image);
		bikeImage = (ImageView) findViewById(R.id.bike_image);
		treadmillImage = (ImageView) findViewById(R.id.treadmill_image);

		// Bike and treadmill get their future-style artwork. Their clicks reach onClick but do
		// nothing.
		bikeImage.setBackgroundResource(R.drawable.select_exercise_bike_future);
		treadmillImage.setBackgroundResource(R.drawable.select_treadmill_future);
		watchImage.setOnClickListener(this);
		bikeImage.setOnClickListener(this);
		treadmillImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.watch_image:
			Intent intent = new Intent();
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of creating another.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// An empty stored network id means no login, so the login screen comes before the main
			// screen.
			if (PreferenceManager.getUserNetId().equals("")) {
				intent.setClass(MainChooseActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				intent.setClass(MainChooseActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			finish();
			break;

		default:
			break;
		}

	}
}
