/*
 * Edits three watch alarms, each an on/off switch with hour and minute wheels, stored under
 * watch_alarm_switch_N, watch_alarm_hour_N and watch_alarm_minute_N for N from 1 to 3. onCreate
 * builds the wheels and switches, then initRemindTime sets the wheels from the stored values, so
 * the wheels must exist first. Leaving by the action bar or the back key runs saveInfo. It writes
 * all nine values, broadcasts ACTION_SEND_ALARM_TO_WATCH and finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.NumericWheelAdapter;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.WheelView;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingAlarmSettingActivity extends BaseActivity implements MyActionBar.OnActionBarListener, CompoundButton.OnCheckedChangeListener {
	
	private MyActionBar mActionBar;
	private int title;
	private WheelView remindTimeHour_1;
	private WheelView remindTimeMin_1;
	private WheelView remindTimeHour_2;
	private WheelView remindTimeMin_2;
	private WheelView remindTimeHour_3;
	private WheelView remindTimeMin_3;

	private SwitchButton mSwitchBtn_1;
	private SwitchButton mSwitchBtn_2;
	private SwitchButton mSwitchBtn_3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_alarm_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
		initRemindTime();
	}
	
	private void initView() {
		
		remindTimeHour_1 = (WheelView) findViewById(R.id.remind_time_hour);
		// The hour wheel holds 0 to 23 and wraps around. Because the range starts at 0, the item
		// index equals the hour, which initRemindTime and saveInfo rely on.
		remindTimeHour_1.setAdapter(new NumericWheelAdapter(0, 23));
		remindTimeHour_1.setCyclic(true);

		remindTimeMin_1 = (WheelView) findViewById(R.id.remind_time_min);
		// Minutes run 0 to 59 and show two digits, so index 5 reads as 05. Cyclic scrolling lets
		// 59 wrap on to 00.
		remindTimeMin_1.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		remindTimeMin_1.setCyclic(true);
		
		mSwitchBtn_1 = (SwitchButton) findViewById(R.id.alarm_swith_btn);
		boolean switcher_1 = PreferenceManager.getBoolean("watch_alarm_switch_1");
		if(switcher_1){
			mSwitchBtn_1.setChecked(true);	
		}else{
			mSwitchBtn_1.setChecked(false);	
		};
		// The checked state is set before the listener is attached. onCheckedChanged does nothing,
		// so the switch is only read in saveInfo.
		mSwitchBtn_1.setOnCheckedChangeListener(this);
		
		
		// Alarms 2 and 3 repeat the same setup with their own view ids and preference keys.
		remindTimeHour_2 = (WheelView) findViewById(R.id.remind_time_hour_2);
		remindTimeHour_2.setAdapter(new NumericWheelAdapter(0, 23));
		remindTimeHour_2.setCyclic(true);

		remindTimeMin_2 = (WheelView) findViewById(R.id.remind_time_min_2);
		remindTimeMin_2.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		remindTimeMin_2.setCyclic(true);
		
		mSwitchBtn_2 = (SwitchButton) findViewById(R.id.alarm_swith_btn_2);
		boolean switcher_2 = PreferenceManager.getBoolean("watch_alarm_switch_2");
		if(switcher_2){
			mSwitchBtn_2.setChecked(true);	
		}else{
			mSwitchBtn_2.setChecked(false);	
		};
		mSwitchBtn_2.setOnCheckedChangeListener(this);
		
		remindTimeHour_3 = (WheelView) findViewById(R.id.remind_time_hour_3);
		remindTimeHour_3.setAdapter(new NumericWheelAdapter(0, 23));
		remindTimeHour_3.setCyclic(true);

		remindTimeMin_3 = (WheelView) findViewById(R.id.remind_time_min_3);
		remindTimeMin_3.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		remindTimeMin_3.setCyclic(true);
		
		mSwitchBtn_3 = (SwitchButton) findViewById(R.id.alarm_swith_btn_3);
		boolean switcher_3 = PreferenceManager.getBoolean("watch_alarm_switch_3");
		if(switcher_3){
			mSwitchBtn_3.setChecked(true);	
		}else{
			mSwitchBtn_3.setChecked(false);	
		};
		mSwitchBtn_3.setOnCheckedChangeListener(this);
	}

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		saveInfo();
	}

	@Override
	public void onActionBarBackClicked() {
		saveInfo();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时保存设置并退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key on key-down and saves; saveInfo finishes the activity itself.
			saveInfo();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Uses each stored value directly as an item index. For example a stored hour 7 and minute 30
	 * select items 7 and 30, shown as 7 and 30. Must run after initView, since the wheel fields
	 * are null before it.
	 */
	public void initRemindTime() {
		int hourOne_1 = PreferenceManager.getInt("watch_alarm_hour_1");
		int minOne_1 = PreferenceManager.getInt("watch_alarm_minute_1");
		remindTimeHour_1.setCurrentItem(hourOne_1);
		remindTimeMin_1.setCurrentItem(minOne_1);

		int hourOne_2 = PreferenceManager.getInt("watch_alarm_hour_2");
		int minOne_2 = PreferenceManager.getInt("watch_alarm_minute_2");
		remindTimeHour_2.setCurrentItem(hourOne_2);
		remindTimeMin_2.setCurrentItem(minOne_2);
		
		int hourOne_3 = PreferenceManager.getInt("watch_alarm_hour_3");
		int minOne_3 = PreferenceManager.getInt("watch_alarm_minute_3");
		remindTimeHour_3.setCurrentItem(hourOne_3);
		remindTimeMin_3.setCurrentItem(minOne_3);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void saveInfo() {

		// 闹钟提醒1
		PreferenceManager.saveBoolean("watch_alarm_switch_1", mSwitchBtn_1.isChecked());	
		// getCurrentItem returns the index, which equals the hour or minute because both adapters
		// start at 0. The values are stored in the same form initRemindTime reads them.
		int sleepNoonHour = remindTimeHour_1.getCurrentItem();
		int sleepNoonMin = remindTimeMin_1.getCurrentItem();
		PreferenceManager.saveInt("watch_alarm_hour_1", sleepNoonHour);	
		PreferenceManager.saveInt("watch_alarm_minute_1", sleepNoonMin);	

		// 闹钟提醒2
		PreferenceManager.saveBoolean("watch_alarm_switch_2", mSwitchBtn_2.isChecked());	
		int sleepNoonHour_2 = remindTimeHour_2.getCurrentItem();
		int sleepNoonMin_2 = remindTimeMin_2.getCurrentItem();
		PreferenceManager.saveInt("watch_alarm_hour_2", sleepNoonHour_2);	
		PreferenceManager.saveInt("watch_alarm_minute_2", sleepNoonMin_2);	
		
		// 闹钟提醒3
		PreferenceManager.saveBoolean("watch_alarm_switch_3", mSwitchBtn_3.isChecked());	
		int sleepNoonHour_3 = remindTimeHour_3.getCurrentItem();
		int sleepNoonMin_3 = remindTimeMin_3.getCurrentItem();
		PreferenceManager.saveInt("watch_alarm_hour_3", sleepNoonHour_3);	
		PreferenceManager.saveInt("watch_alarm_minute_3", sleepNoonMin_3);	
		// Sent only after all three alarms are stored, so a receiver that reads these keys sees
		// the complete new set.
		sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH"));
		finish();
	}
}
