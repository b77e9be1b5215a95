/*
 * Editor for a single reminder: an on/off switch, a time, a ring/vibrate mode, a set of weekdays,
 * and a detail text edited on SettingEditDetail. onCreate loads the stored values once into fields
 * and views, and taps change only those fields. The commit button writes everything back through
 * saveStateOne and broadcasts "work_remind", while back finishes without saving. Weekdays are held
 * as seven int flags and stored as a comma list under "remind_day". The notify mode is stored
 * under "remind_notify_mode" as a code from 0 to 3.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyActionBar.OnActionBarListener;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingRemindSettingActivity extends BaseActivity implements
		OnActionBarListener, OnClickListener, OnCheckedChangeListener {

	private MyActionBar mActionBar;
	private ImageView ringImage, shockImage, ringRemindImage,
			shockRemindImage;
	private TextView mondayImage, sundayImage, tuesdayImage, wednesdayImage,
			thursdayImage, fridayImage, staturdayImage, textAll;
	private int title;
	/**
	 * Set only by onCheckedChanged and saved as "remind_switch_status" on commit.
	 */
	private boolean flagOne = false;
	private TimePicker timePicker;
	/**
	 * ringMode and vibrateMode hold the selected notify mode. saveNotifyMode encodes the pair, and
	 * initNotifyData decodes it.
	 */
	private boolean ringMode = false;
	private boolean vibrateMode = false;
	private SwitchButton swithBtnRemind;
	private RelativeLayout ringLayout, vibrateLayout, detailText;
	/**
	 * Each day flag is 0 when the day is off, or the day's own number when it is on (Sunday 1
	 * through Saturday 7). getRemindDay and selectRemindDay both keep that rule.
	 */
	private int sunFlag = 0;
	private int monFlag = 0;
	private int tuFlag = 0;
	private int wenFlag = 0;
	private int thFlag = 0;
	private int frFlag = 0;
	private int saFlag = 0;
	/**
	 * Loaded from "save_de_info" (default 3). It decides which mode rows initNotifyMode shows.
	 */
	private int device = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_remind_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		// The stored switch state is read only here, so returning from the detail editor keeps any
		// uncommitted edits.
		initView();
		// 只在创建时读取，从提醒内容页回来不丢掉未提交的修改
		boolean bool = PreferenceManager.getBoolean("remind_switch_status");
		// This runs after initView has attached the listener. Switching on makes onCheckedChanged
		// force vibrate on.
		swithBtnRemind.setChecked(bool);
		initTime();
		// initNotifyData runs after the switch is restored, so a stored mode of 1 to 3 overrides
		// that vibrate default.
		initNotifyMode();
		initNotifyData();
		getRemindDay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so text saved by SettingEditDetail appears when the user
		// comes back.
		String strOne = PreferenceManager.getString("detail_text_first");
		textAll.setText(strOne);
	}

	private void initView() {
		timePicker = (TimePicker) findViewById(R.id.remind_time);
		timePicker.setIs24HourView(true);
		// This listener only logs. The time is read from the picker at commit.
		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				Log.d("xuehua", "---> hourofDay:"+hourOfDay+" minute:"+minute);
			}
		});
		ringImage = (ImageView) findViewById(R.id.check_ring_remind);
		shockImage = (ImageView) findViewById(R.id.check_shock_remind);
		ringRemindImage = (ImageView) findViewById(R.id.ring_remind_image);
		shockRemindImage = (ImageView) findViewById(R.id.shock_remind_image);
		ringRemindImage.setOnClickListener(this);
		shockRemindImage.setOnClickListener(this);

		swithBtnRemind = (SwitchButton) findViewById(R.id.swith_btn_remind1);
		swithBtnRemind.setChecked(false);
		swithBtnRemind.setOnCheckedChangeListener(this);
		ringLayout = (RelativeLayout) findViewById(R.id.ring_layout);
		vibrateLayout = (RelativeLayout) findViewById(R.id.shock_layout);
		
		detailText = (RelativeLayout)findViewById(R.id.detail_text);
		detailText.setOnClickListener(this);
		textAll = (TextView) findViewById(R.id.text_all);

		sundayImage = (TextView) findViewById(R.id.sunday);
		mondayImage = (TextView) findViewById(R.id.monday);
		tuesdayImage = (TextView) findViewById(R.id.tuesday);
		wednesdayImage = (TextView) findViewById(R.id.wednesday);
		thursdayImage = (TextView) findViewById(R.id.thursday);
		fridayImage = (TextView) findViewById(R.id.friday);
		staturdayImage = (TextView) findViewById(R.id.Saturday);
		sundayImage.setOnClickListener(this);
		mondayImage.setOnClickListener(this);
		tuesdayImage.setOnClickListener(this);
		wednesdayImage.setOnClickListener(this);
		thursdayImage.setOnClickListener(this);
		fridayImage.setOnClickListener(this);
		staturdayImage.setOnClickListener(this);
		
	}

	public void initNotifyMode() {

		// Device 1 shows only the vibrate row, device 2 shows only the ring row, and device 3
		// shows both. Any other value leaves the layout as it is.
		device = PreferenceManager.getInt("save_de_info", 3);
		if (device == 1) {
			ringLayout.setVisibility(View.GONE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.VISIBLE);
		} else if (device == 2) {
			ringLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.linear_imageView).setVisibility(View.GONE);
			vibrateLayout.setVisibility(View.GONE);
		} else if (device == 3) {
			ringLayout.setVisibility(View.VISIBLE);
			vibrateLayout.setVisibility(View.VISIBLE);
		}

	}

	private void setActionBar(int title) {
		mActionBar = ((MyActionBar) findViewById(R.id.titlebar));
		mActionBar.setTitle(title);
		mActionBar.showCommitView(R.drawable.setting_done_icon);
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		// Clearing focus first makes the picker take in a value still being typed before
		// saveStateOne reads it.
		Utils.hidInput(this, getWindow().getDecorView());
		timePicker.clearFocus();
		saveStateOne();
		
		Intent intent = new Intent("work_remind");
		sendBroadcast(intent);
		
		finish();
		
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Focus is cleared on every click for the same reason as at commit.
		timePicker.clearFocus();
		switch (v.getId()) {
		case R.id.ring_remind_image:
			// Turning ring off while vibrate is also off switches vibrate on with a toast, so
			// leaving neither mode selected is not possible here.
			if (!ringMode) {

				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				ringMode = true;
			} else {
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				ringMode = false;
				// 如果选择响铃未选择震动，去掉响铃选项后默认选择震动
				if (!ringMode && !vibrateMode) {
					shockImage
							.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(),
							R.string.choose_reminder_way_shock,
							Toast.LENGTH_SHORT).show();
					vibrateMode = true;
				}
			}
			break;
		// If vibrate is turned off while ring is off, it is put straight back on. For example,
		// with ring false and vibrate true, a tap sets vibrate to false, the check finds both
		// false, and vibrate is restored to true with a toast.
		case R.id.shock_remind_image:
			if (!vibrateMode) {
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				vibrateMode = true;
			} else {
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				vibrateMode = false;
				if (!ringMode && !vibrateMode) {
					shockImage
							.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(),
							R.string.choose_reminder_way_shock,
							Toast.LENGTH_SHORT).show();
					vibrateMode = true;
				}
			}
			break;
		case R.id.detail_text:
			// The mode is persisted here, ahead of commit, so it is already stored when the detail
			// editor opens, even if this screen is later closed with back.
			saveNotifyMode();
			Intent intent = new Intent();
			intent.setClass(SettingRemindSettingActivity.this,
					SettingEditDetail.class);
			intent.putExtra("ring_remind", R.string.remind_all);
			intent.putExtra("detail",
					"detail_one");
			startActivity(intent);
			break;
		}
		// This runs for every click. It acts only on weekday ids, so ring, shock and detail clicks
		// fall through unchanged.
		selectRemindDay(v.getId());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.swith_btn_remind1:
			// Switching on forces vibrate on but leaves ringMode alone. Switching off only clears
			// flagOne.
			if (isChecked) {
				flagOne = true;
				vibrateMode = true;
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			} else {
				flagOne = false;
			}

			break;
		}
	}

	public void initNotifyData() {
		// Codes: 1 is vibrate only, 2 is ring only, 3 is both, and 0 clears both images. State 0
		// leaves ringMode and vibrateMode as they were. Any other value changes neither the images
		// nor the fields.
		int state = PreferenceManager.getInt("remind_notify_mode", 0);
		if (state == 1) { // 只振动
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			ringMode = false;
			vibrateMode = true;
		} else if (state == 2) {// 只响铃
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			ringMode = true;
			vibrateMode = false;
		} else if (state == 3) { // 响铃、震动
			ringImage.setBackgroundResource(R.drawable.setting_choose_on);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			ringMode = true;
			vibrateMode = true;
		} else if (state == 0) {
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
		}

	}

	public void saveNotifyMode() {
		// This is the inverse of initNotifyData. The four branches cover every combination, so
		// exactly one code is written. For example, ring true and vibrate false gives 2.
		if (!ringMode && vibrateMode) {
			PreferenceManager.saveInt("remind_notify_mode", 1);
		} else if (ringMode && !vibrateMode) {

			PreferenceManager.saveInt("remind_notify_mode", 2);
		} else if (ringMode && vibrateMode) {
			PreferenceManager.saveInt("remind_notify_mode", 3);
		} else if (!ringMode && !vibrateMode) {
			PreferenceManager.saveInt("remind_notify_mode", 0);
		}
	}

	public void initTime() {
		// The hour is stored in 24-hour form, because the picker is saved while in 24-hour view.
		int hour = PreferenceManager.getInt("remind_time_hour");
		int mintues = PreferenceManager
				.getInt("remind_time_mintues");
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(mintues);
	}

	/**
	 * 从本地读取数据  
	 */
	public void getRemindDay() {
		// Expects the seven comma fields written by saveStateOne. For example, "1,0,3,0,0,6,0"
		// turns on Sunday, Tuesday and Friday. An empty string skips the block, leaving every flag
		// at 0 and the layout's default backgrounds. With fewer than seven fields, the indexing
		// throws.
		String day = PreferenceManager.getString("remind_day");
		if (!"".equals(day)) {
			String[] dayArray = day.split(",");
			if (dayArray[0].equals("1")) {
				sundayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
				sunFlag = 1;
			} else {
				sunFlag = 0;
				sundayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
			}
			if (dayArray[1].equals("2")) {
				monFlag = 2;
				mondayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				monFlag = 0;
				mondayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if (dayArray[2].equals("3")) {
				tuFlag = 3;
				tuesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				tuFlag = 0;
				tuesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if (dayArray[3].equals("4")) {
				wenFlag = 4;
				wednesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				wenFlag = 0;
				wednesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if (dayArray[4].equals("5")) {
				thFlag = 5;
				thursdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				thFlag = 0;
				thursdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if (dayArray[5].equals("6")) {
				frFlag = 6;
				fridayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				frFlag = 0;
				fridayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
			if (dayArray[6].equals("7")) {
				saFlag = 7;
				staturdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
			} else {
				saFlag = 0;
				staturdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
			}
		}
	}

	/**
	 * Each tap toggles one day between 0 and its number. For example, tapping Wednesday with
	 * wenFlag at 0 sets it to 4, and a second tap sets it back to 0. Ids that match no weekday
	 * change nothing.
	 */
	public void selectRemindDay(int rView) {
		if (rView == R.id.sunday) {
			if (sunFlag == 0) {
				sunFlag = 1;
				sundayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sun_button_on);
			} else {
				sunFlag = 0;
				sundayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sun_button);
			}
		}
		if (rView == R.id.monday) {
			if (monFlag == 0) {
				monFlag = 2;
				mondayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				monFlag = 0;
				mondayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if (rView == R.id.tuesday) {
			if (tuFlag == 0) {
				tuFlag = 3;
				tuesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				tuFlag = 0;
				tuesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if (rView == R.id.wednesday) {
			if (wenFlag == 0) {
				wenFlag = 4;
				wednesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				wenFlag = 0;
				wednesdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if (rView == R.id.thursday) {
			if (thFlag == 0) {
				thFlag = 5;
				thursdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				thFlag = 0;
				thursdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if (rView == R.id.friday) {
			if (frFlag == 0) {
				frFlag = 6;
				fridayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button_on);
			} else {
				frFlag = 0;
				fridayImage
						.setBackgroundResource(R.drawable.setting_remind_select_week_button);
			}
		}
		if (rView == R.id.Saturday) {
			if (saFlag == 0) {
				saFlag = 7;
				staturdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sat_button_on);
			} else {
				saFlag = 0;
				staturdayImage
						.setBackgroundResource(R.drawable.setting_remind_select_sat_button);
			}
		}
	}

	public void saveStateOne() {
		// Saves the switch state, then the mode, then the picker time, then the day list.
		PreferenceManager.saveBoolean("remind_switch_status", flagOne);
		saveNotifyMode();
		int sleepHourOne = timePicker.getCurrentHour();
		int sleepMinOne = timePicker.getCurrentMinute();
		PreferenceManager.saveInt("remind_time_hour", sleepHourOne);
		PreferenceManager.saveInt("remind_time_mintues", sleepMinOne);
		
		// The flags are joined in Sunday-to-Saturday order, which is the index order getRemindDay
		// reads. For example, Sunday and Saturday alone give "1,0,0,0,0,0,7".
		String str = sunFlag + "," + monFlag + "," + tuFlag + "," + wenFlag
				+ "," + thFlag + "," + frFlag + "," + saFlag;
		PreferenceManager.saveString("remind_day",
				str);
	}

}
