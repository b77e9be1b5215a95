/*
 * Power-management screen with three switches and a start/end time pair. Every change is saved to
 * PreferenceManager at once and followed by a power-manage broadcast, so a receiver can re-read
 * the settings. There is no separate commit step: the commit view is hidden, and the action-bar
 * back and the hardware back key both just finish. Views and listeners are bound in onResume, so
 * stored values are re-read each time the screen returns to the front.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyActionBar.OnActionBarListener;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingPowerActivity extends BaseActivity implements OnActionBarListener,
OnCheckedChangeListener {

	private MyActionBar mActionBar;
	private int title;

	/**
	 * The three switches are persisted under "LP_SWITCH", "ZD_SWITCH" and "WR_SWITCH". The two
	 * pickers store hour and minute under the "WR_START_*" and "WR_END_*" keys.
	 */
	private SwitchButton lp_switch, zd_switch, wr_switch;
	private TimePicker wr_time_start, wr_time_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.power_manager);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// initView runs here rather than in onCreate, so the switches and pickers are refreshed
		// from preferences on every resume.
		initView();
	}

	private void initView() {
		lp_switch = (SwitchButton) findViewById(R.id.lp_switch);
		zd_switch = (SwitchButton) findViewById(R.id.zd_switch);
		wr_switch = (SwitchButton) findViewById(R.id.wr_switch);
		// Listeners are attached before the stored states are applied.
		lp_switch.setOnCheckedChangeListener(this);
		zd_switch.setOnCheckedChangeListener(this);
		wr_switch.setOnCheckedChangeListener(this);
		boolean lp = PreferenceManager.getBoolean("LP_SWITCH");
		boolean zd = PreferenceManager.getBoolean("ZD_SWITCH");
		boolean wr = PreferenceManager.getBoolean("WR_SWITCH");
		lp_switch.setChecked(lp);
		zd_switch.setChecked(zd);
		wr_switch.setChecked(wr);

		wr_time_start = (TimePicker) findViewById(R.id.wr_time_start);
		wr_time_start.setCurrentHour(PreferenceManager
				.getInt("WR_START_HOUR"));
		wr_time_start.setCurrentMinute(PreferenceManager
				.getInt("WR_START_MINTUES"));
		// Both pickers use a 24-hour view, so the saved hours range from 0 to 23.
		wr_time_start.setIs24HourView(true);
		wr_time_start.setOnTimeChangedListener(listener);

		wr_time_end = (TimePicker) findViewById(R.id.wr_time_end);
		wr_time_end.setCurrentHour(PreferenceManager
				.getInt("WR_END_HOUR"));
		wr_time_end.setCurrentMinute(PreferenceManager
				.getInt("WR_END_MINTUES"));
		wr_time_end.setIs24HourView(true);
		wr_time_end.setOnTimeChangedListener(listener);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The handler matches the button by view id and saves only that button's key. It calls
		// setChecked on the same button with the state it already has.
		switch(buttonView.getId()){
		case R.id.lp_switch:
			lp_switch.setChecked(isChecked);
			PreferenceManager.saveBoolean("LP_SWITCH", isChecked);
			break;
		case R.id.zd_switch:
			zd_switch.setChecked(isChecked);
			PreferenceManager.saveBoolean("ZD_SWITCH", isChecked);
			break;
		case R.id.wr_switch:
			wr_switch.setChecked(isChecked);
			PreferenceManager.saveBoolean("WR_SWITCH", isChecked);
			break;
		}
		// The broadcast goes out after every check change, even if the id matched no case.
		sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_POWER_MANAGE"));
	}

	private void setActionBar(int title) {
		mActionBar = ((MyActionBar) findViewById(R.id.titlebar));
		mActionBar.setTitle(title);
		// The commit view is hidden because each change has already been saved by the time it
		// happens.
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back delegates to the commit handler, which only finishes; nothing is left to save.
		onActionBarCommitClicked();
	}

	/**
	 * Back is handled on key-up and routed through the action-bar back path, and the method
	 * returns true. Other keys return whatever the superclass decides.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarBackClicked();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * One listener serves both pickers. It tells them apart by view id and reads the values from
	 * the stored picker fields rather than from the callback arguments.
	 */
	private OnTimeChangedListener listener = new OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			if (view.getId() == R.id.wr_time_start) {
				int hour = wr_time_start.getCurrentHour();
				int min = wr_time_start.getCurrentMinute();
				PreferenceManager.saveInt("WR_START_HOUR", hour);
				PreferenceManager.saveInt("WR_START_MINTUES", min);
				Log.d("---> Start hour:" + hour + ", min:" + min);
			}
			if (view.getId() == R.id.wr_time_end) {
				int hour = wr_time_end.getCurrentHour();
				int min = wr_time_end.getCurrentMinute();
				PreferenceManager.saveInt("WR_END_HOUR", hour);
				PreferenceManager.saveInt("WR_END_MINTUES", min);
				Log.d("---> End hour:" + hour + ", min:" + min);
			}
			// A broadcast is sent on every hour or minute change from either picker.
			sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_POWER_MANAGE"));
		}
	};
}
