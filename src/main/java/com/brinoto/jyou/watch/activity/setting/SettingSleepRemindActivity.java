/*
 * Sets two sleep windows, a noon nap and night sleep, each with a start and a stop time chosen on
 * hour (0-23) and minute (0-59) wheels. onCreate builds the wheels first and then restores them
 * from "HH:mm" strings in preferences, so initView must run before the restore calls. On commit,
 * the wheel values become zero-padded strings for storage and seconds after midnight for two
 * broadcasts. The noon window must start before it ends; otherwise nothing is saved and the screen
 * stays open.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.NumericWheelAdapter;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.WheelView;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingSleepRemindActivity extends BaseActivity implements
		MyActionBar.OnActionBarListener {

	private MyActionBar mActionBar;
	private int title;

	private WheelView mSleepNoonTimeHour,mSleepNoonTimeMin,//午睡闹钟提醒时间
		mSleepNoonOverTimeHour,mSleepNoonOverTimeMin,//午睡闹钟停止时间
		mSleepTimeHour,mSleepTimeMin,//夜间睡眠提醒时间
		mSleepOverTimeHour,mSleepOverTimeMin;//夜间睡眠停止时间
	 
	/**
	 * Scratch pieces of the last time string split by the two restore methods; nothing else reads
	 * them.
	 */
	private String hourOne=null, minOne=null;
	/**
	 * Zero-padded pieces assigned and read only inside onActionBarCommitClicked.
	 */
	private String sleepNoonHourStr=null, sleepNoonOverHourStr = null, sleepHourStr=null, sleepOverHourStr = null;
	private String sleepNoonMinStr=null, sleepNoonOverMinStr = null, sleepMinStr=null, sleepOverMinStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_sleep_value);
		initView();
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		getRemindTime("sleep_noon",mSleepNoonTimeHour,mSleepNoonTimeMin);
		getRemindTime("sleep_noon_over",mSleepNoonOverTimeHour,mSleepNoonOverTimeMin);
		getRemindTimeNightSleep("sleep_night",mSleepTimeHour,mSleepTimeMin);
		getRemindTimeNightSleep("sleep_night_over",mSleepOverTimeHour,mSleepOverTimeMin);
	}

	private void initView() {
		mSleepNoonTimeHour = (WheelView)findViewById(R.id.sleep_noon_time_hour);
		// Values start at 0, so a wheel's item index equals the hour or minute it shows; both
		// restore and commit rely on this.
		mSleepNoonTimeHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mSleepNoonTimeHour.setCyclic(true);// 可循环滚动
		
		mSleepNoonTimeMin = (WheelView)findViewById(R.id.sleep_noon_time_min);
		mSleepNoonTimeMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		mSleepNoonTimeMin.setCyclic(true);
		
		mSleepNoonOverTimeHour = (WheelView)findViewById(R.id.sleep_noon_over_time_hour);
		mSleepNoonOverTimeHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mSleepNoonOverTimeHour.setCyclic(true);// 可循环滚动
		
		mSleepNoonOverTimeMin = (WheelView)findViewById(R.id.sleep_noon_over_time_min);
		mSleepNoonOverTimeMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		mSleepNoonOverTimeMin.setCyclic(true);
		
		mSleepTimeHour = (WheelView)findViewById(R.id.sleep_time_hour);
		mSleepTimeHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mSleepTimeHour.setCyclic(true);// 可循环滚动
		
		mSleepTimeMin = (WheelView)findViewById(R.id.sleep_time_min);
		mSleepTimeMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		mSleepTimeMin.setCyclic(true);
		
		mSleepOverTimeHour = (WheelView)findViewById(R.id.sleep_over_time_hour);
		mSleepOverTimeHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		mSleepOverTimeHour.setCyclic(true);// 可循环滚动
		
		mSleepOverTimeMin = (WheelView)findViewById(R.id.sleep_over_time_min);
		mSleepOverTimeMin.setAdapter(new NumericWheelAdapter(0,59,"%02d"));
		mSleepOverTimeMin.setCyclic(true);
	}

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		
		//午睡
		final int sleepNoonHour = mSleepNoonTimeHour.getCurrentItem();
		final int sleepNoonMin = mSleepNoonTimeMin.getCurrentItem();
		
		// Padding to two digits keeps the strings in "HH:mm" form; for example, 7 and 5 give
		// "07:05".
		if(sleepNoonHour<10){
			sleepNoonHourStr = "0"+sleepNoonHour;
		}else{
			sleepNoonHourStr = "" + sleepNoonHour;
		}
		
		if(sleepNoonMin<10){
			sleepNoonMinStr = "0"+sleepNoonMin;
		}else{
			sleepNoonMinStr = "" + sleepNoonMin;
		}
		final int sleepNoonOverHour = mSleepNoonOverTimeHour.getCurrentItem();
		final int sleepNoonOverMin = mSleepNoonOverTimeMin.getCurrentItem();
		
		if(sleepNoonOverHour<10){
			sleepNoonOverHourStr = "0"+sleepNoonOverHour;
		}else{
			sleepNoonOverHourStr = "" + sleepNoonOverHour;
		}
		
		if(sleepNoonOverMin<10){
			sleepNoonOverMinStr = "0"+sleepNoonOverMin;
		}else{
			sleepNoonOverMinStr = "" + sleepNoonOverMin;
		}
		
		String sleepNoonStartTime = sleepNoonHourStr + ":" + sleepNoonMinStr;
		String sleepNoonStopTime = sleepNoonOverHourStr + ":" + sleepNoonOverMinStr;
		// With fixed-width zero-padded strings, string order equals time order. "12:00" to "13:30"
		// passes, while an equal or earlier stop, or a window across midnight, fails. On failure
		// the toast is shown, neither window is saved and the activity stays open.
		if (sleepNoonStartTime.compareTo(sleepNoonStopTime) >= 0) {
			Toast.makeText(getApplicationContext(),
					R.string.time_setting_error, Toast.LENGTH_SHORT).show();
		}else {
			PreferenceManager.saveString("sleep_noon",sleepNoonStartTime);
			PreferenceManager.saveString("sleep_noon_over",sleepNoonStopTime);
			Intent noonIntent =  new Intent("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME");
			// Times are sent as seconds after midnight: 13:30 gives 13*3600+30*60 = 48600.
			noonIntent.putExtra("start_time", sleepNoonHour*3600+sleepNoonMin*60);
			noonIntent.putExtra("end_time", sleepNoonOverHour*3600+sleepNoonOverMin*60);
			sendBroadcast(noonIntent);
			
			//晚上
			final int sleepHour = mSleepTimeHour.getCurrentItem();
			final int sleepMin = mSleepTimeMin.getCurrentItem();
			
			if(sleepHour<10){
				sleepHourStr = "0"+sleepHour;
			}else{
				sleepHourStr = "" + sleepHour;
			}
			
			if(sleepMin<10){
				sleepMinStr = "0"+sleepMin;
			}else{
				sleepMinStr = "" + sleepMin;
			}
			final int sleepOverHour = mSleepOverTimeHour.getCurrentItem();
			final int sleepOverMin = mSleepOverTimeMin.getCurrentItem();
			
			if(sleepOverHour<10){
				sleepOverHourStr = "0"+sleepOverHour;
			}else{
				sleepOverHourStr = "" + sleepOverHour;
			}
			
			if(sleepOverMin<10){
				sleepOverMinStr = "0"+sleepOverMin;
			}else{
				sleepOverMinStr = "" + sleepOverMin;
			}
			
			// The night window has no order check, so a window across midnight such as 22:30 to
			// 06:30 is saved as given.
			String sleepStartTime = sleepHourStr + ":" + sleepMinStr;
			String sleepStopTime = sleepOverHourStr + ":" + sleepOverMinStr;
			PreferenceManager.saveString("sleep_night",sleepStartTime);
			PreferenceManager.saveString("sleep_night_over",sleepStopTime);
			
			Intent sleepIntent =  new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME");
			sleepIntent.putExtra("start_time", sleepHour*3600+sleepMin*60);
			sleepIntent.putExtra("end_time", sleepOverHour*3600+sleepOverMin*60);
			sendBroadcast(sleepIntent);
			// The screen closes only when the noon check has passed.
			finish();
		}
		
		
		
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	
	
	public void getRemindTime(String remindTimeKey,WheelView remindTimeHour,WheelView remindTimeMin){
		String time = PreferenceManager.getString(remindTimeKey);
		// An empty stored string leaves the wheels at their initial items. Otherwise, split with
		// limit 2 yields the hour and everything after the first colon as the minute; for example,
		// "08:15" sets items 8 and 15.
		if (!time.equals("")) {
			String[] timeArray = time.split(":",2);
			hourOne = timeArray[0];
			minOne = timeArray[1];
			remindTimeHour.setCurrentItem(Integer.parseInt(hourOne));
			remindTimeMin.setCurrentItem(Integer.parseInt(minOne));
			
		}
	}
	
	/**
	 * Same steps as getRemindTime; onCreate uses it for the night keys.
	 */
	public void getRemindTimeNightSleep(String remindTimeKey,WheelView remindTimeHour,WheelView remindTimeMin){
		String time = PreferenceManager.getString(remindTimeKey);
		if (!time.equals("")) {
			String[] timeArray = time.split(":",2);
			hourOne = timeArray[0];
			minOne = timeArray[1];
			remindTimeHour.setCurrentItem(Integer.parseInt(hourOne));
			remindTimeMin.setCurrentItem(Integer.parseInt(minOne));
			
		}
	}

}
