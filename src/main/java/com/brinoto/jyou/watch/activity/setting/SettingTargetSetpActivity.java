/*
 * Lets the user pick a daily step goal on a slider and turn a goal switch on or off, keeping both
 * in PreferenceManager under "goal_step" and "target_switch". The slider's raw position is shown
 * rounded to hundreds, and that shown text, not the raw position, is what gets saved. Leaving
 * through the action bar back button, the hardware back key or the commit path always saves, sends
 * the ACTION_SEND_TARGET_STEP_TO_WATCH broadcast and finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingTargetSetpActivity extends BaseActivity implements
		MyActionBar.OnActionBarListener, SeekBar.OnSeekBarChangeListener {

	private MyActionBar mActionBar;
	private SeekBar seekBar;
	private TextView textGoalStep;
	private int mProgress;
	private SwitchButton mSwitchButton;
	private int title;
	private JYouApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_target_value);
		this.application = (JYouApplication) this.getApplicationContext();
		// The "ring_remind" extra carries a string resource id used as the action bar title; it is
		// 0 when the caller sets none.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}

	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setMax(50000);
		mProgress = PreferenceManager.getInt("goal_step", 0);
		// setProgress runs before the listener is attached, so the stored value is shown as is,
		// unrounded, until the bar first moves.
		seekBar.setProgress(mProgress);
		seekBar.setOnSeekBarChangeListener(this);
		textGoalStep = (TextView) findViewById(R.id.text_goal_step);
		textGoalStep.setText(String.valueOf(mProgress));

		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		boolean bool = PreferenceManager.getBoolean("target_switch");
		mSwitchButton.setChecked(bool);
		mSwitchButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The switch state is saved as soon as it flips, and the commit path saves
						// it a second time.
						PreferenceManager.saveBoolean("target_switch", isChecked);
					}
				});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.hidInput(this, getWindow().getDecorView());
	}
	
	private void setActionBar(int title){
		mActionBar = (MyActionBar)findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}


	@Override
	public void onActionBarCommitClicked() {
		Utils.hidInput(this, getWindow().getDecorView());
		// Parses the displayed text, so once the bar has moved the stored goal is a rounded
		// multiple of 100; for example, raw progress 12345 gives round(123.45) = 123 and is saved
		// as 12300.
		PreferenceManager.saveInt("goal_step", Integer.parseInt(textGoalStep
				.getText().toString().trim()));
		PreferenceManager.saveBoolean("target_switch", mSwitchButton.isChecked());
		
		Intent intent=new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back saves as well, so this screen has no way to discard a change.
		onActionBarCommitClicked();
	}

	/**
	 * The local mProgress shadows the field, which only onStopTrackingTouch updates. Rounding is
	 * half up with a floor of 100: progress 0 gives max(1, 0) * 100 = 100, and 250 gives
	 * round(2.5) = 3, so 300.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Displayed value is shown in steps of 100
		int mProgress = Math.max(1, Math.round(progress / 100f)) * 100;
		textGoalStep.setText(String.valueOf(mProgress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A bar released at 0 is moved to 1, so the raw position stays above 0; through the
		// rounding the text still reads 100.
		mProgress = seekBar.getProgress();
		if (mProgress == 0) {
			mProgress = 1;
			seekBar.setProgress(mProgress);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run next to the
		// save path in onActionBarBackClicked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarBackClicked();
		}else{
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

}
