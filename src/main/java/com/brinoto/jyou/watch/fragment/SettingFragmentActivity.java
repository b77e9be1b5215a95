/*
 * Settings screen for a paired watch, shown as a support-library Fragment whose rows open
 * per-feature setting screens, send broadcasts, start services or show dialogs. Registration of
 * the receiver in onCreate, inflation and wiring in onCreateView, and the refresh in onResume
 * split the lifecycle into three steps that must run in that order. The row labels are filled from
 * PreferenceManager keys in onResume and then kept current by the receiver as broadcasts arrive.
 * The receiver is registered in onCreate and unregistered in onDestroy. The main-thread handler
 * shows toasts for onClick and resets the static tap counter behind the hidden log switch.
 */
package com.brinoto.jyou.watch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.AuthActivity;
import com.brinoto.jyou.watch.activity.CameraActivity;
import com.brinoto.jyou.watch.activity.NavigationActivity;
import com.brinoto.jyou.watch.activity.SerchBLEActivity;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.activity.setting.AboutJanYouActivity;
import com.brinoto.jyou.watch.activity.setting.SettingAUTOHeartActivity;
import com.brinoto.jyou.watch.activity.setting.SettingAlarmSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingDisconnectActivity;
import com.brinoto.jyou.watch.activity.setting.SettingDriveNoticeActivity;
import com.brinoto.jyou.watch.activity.setting.SettingFeedbackOpinionActivity;
import com.brinoto.jyou.watch.activity.setting.SettingHeartRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingMessageActivity;
import com.brinoto.jyou.watch.activity.setting.SettingMessageRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPhoneRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPhotoFindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingPowerActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindWayActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSedentaryRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSleepRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingTargetSetpActivity;
import com.brinoto.jyou.watch.activity.setting.SettingUserInfoActivity;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.service.androidService.JYouFirstDataSyncService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.LogUtils;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.UpgradeActivity;

/**
 * 设置
 * */
public class SettingFragmentActivity extends Fragment implements View.OnClickListener{

	/**
	 * Request code passed with the Bluetooth enable request in onClick and checked again in
	 * onActivityResult so a refused prompt does not open the device search.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Clickable rows of the settings list, each bound in onCreateView and routed to onClick by its
	 * view id rather than by field identity.
	 */
	private RelativeLayout mRingRemind,mMessageRemind,mTargetStepSetting,mRemindSetting,mAlarmSetting,
			mUserSetting,mBingDevice,mHeartSetting,mSleepSetting,appIntroduction,mRemindWay,
			mSyncTimeSetting,mAboutJyou,mCheckUpdateVersion,mSyncData,mDisconnect,
	mPowerManager,mPicFind,mTakePic,recovery,mAdvancedOption,mWatchVersion,mAppFeedback,
	mUserExit, mheartSwitch, mDirveNotice, mCheckUpdateWristBand, mSedentaryRemind;
	/**
	 * Status labels beside the rows, refreshed from stored preferences in onResume and from
	 * broadcasts in the receiver.
	 */
	private TextView ringText,messageText,deviceText,deviceAddress,targStepText,maxHeartText,watchClockText,mAppVersion,
	mUserText,mDisconnectText,mPicFindText,mWatchVersionText,mSwitchHeartText, driveNoticeText, mTakePicText;
	/**
	 * Set only in the bing_device branch of onClick, so it is null until that row has been tapped
	 * once on API 18 or later.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Static, so the tap count for the hidden log switch is shared by every instance of this
	 * fragment and survives re-creation of the view.
	 */
	private static int clickNum = 0;
	/**
	 * Scrolled to the bottom when the advanced options are expanded so the newly shown rows come
	 * into view.
	 */
	private ScrollView mScrollView;
	/**
	 * Toggled on each tap of the advanced_setting row; it decides whether that tap expands or
	 * collapses the advanced options block.
	 */
	private boolean isOpenAdvancedOption = false;
	/**
	 * Root of the inflated layout; every hidden* helper and the advanced toggle look up views
	 * through it, so they must not run before onCreateView has set it.
	 */
	private View mView;
	
	/**
	 * Registers for connection, binding, step, alarm, sleep, watch-info and max-heart broadcasts
	 * before any view exists, and resets the sync-in-progress flag.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//注册绑定广播
		IntentFilter intentFilter = new IntentFilter();
		// Each action added here matches one equals check in the receiver; an action added here
		// with no branch there is received and ignored.
		intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_CONNECTED");
		intentFilter.addAction("com.brinoto.jyou.ACTION_STATE_DISCONNECTED");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_ALARM");
		intentFilter.addAction("bund_device_name");
		intentFilter.addAction("change_sleep_action");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO");
		intentFilter.addAction("com.brinoto.jyou.ACTION_UPDATE_MAX_HEART");
		// Registered on the host activity, so the receiver lives for as long as this fragment does
		// and must be removed in onDestroy with the same activity.
		getActivity().registerReceiver(receiver, intentFilter);
		
		// Clears the is_sync_data flag each time the fragment is created, so the sync_data row in
		// onClick starts out able to launch JYouFirstDataSyncService.
		PreferenceManager.saveBoolean("is_sync_data", false);
		
	}
	
	/**
	 * Shows or hides the ring_setting row together with its ring_setting_line divider; the other
	 * hidden* helpers follow the same row-plus-divider pattern with their own ids, and each needs
	 * mView to be set.
	 */
	private void hiddenPhoneCallSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.ring_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.ring_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.ring_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.ring_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for message_setting; onResume currently passes true, so this row
	 * stays hidden.
	 */
	private void hiddenMSMSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.message_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.message_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.message_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.message_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for step_setting; onResume passes false, so the target-step row is
	 * shown on each resume.
	 */
	private void hiddenStepSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.step_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.step_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.step_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.step_setting_line).setVisibility(View.VISIBLE);
		}
	} 
	
	/**
	 * Row-plus-divider toggle for remind_setting; onResume hides it on each resume.
	 */
	private void hiddenRemindSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.remind_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.remind_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.remind_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.remind_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for sleep_setting; onResume hides it, so the sleep branch of onClick
	 * is reachable only if this is called with false.
	 */
	private void hiddenSleepSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.sleep_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.sleep_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.sleep_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.sleep_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for qq_weixin_setting; no method shown here calls it, so that row
	 * keeps its layout visibility.
	 */
	private void hiddenQQWeixinSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.qq_weixin_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.qq_weixin_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.qq_weixin_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.qq_weixin_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for auth_device, driven only by flushWechat from the
	 * save_de_have_wechat preference.
	 */
	private void hiddenWeixinAuthSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.auth_device).setVisibility(View.GONE);
			mView.findViewById(R.id.auth_device_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.auth_device).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.auth_device_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for take_picture; hiddenFindPhoneAndTakePic also sets take_picture,
	 * so whichever of the two runs last decides its visibility.
	 */
	private void hiddenTakePictureSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.take_picture).setVisibility(View.GONE);
			mView.findViewById(R.id.take_picture_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.take_picture).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.take_picture_line).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row-plus-divider toggle for check_update_version; onResume passes false, keeping the app
	 * update row visible.
	 */
	private void hiddenUpdateSoftSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.check_update_version).setVisibility(View.GONE);
			mView.findViewById(R.id.check_update_version_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.check_update_version).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.check_update_version_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for heart_setting; onResume hides it, yet onResume still sets that
	 * row's alpha for the isX7 case.
	 */
	private void hiddenMaxHeartSetting(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.heart_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.heart_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.heart_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.heart_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Inflates the layout, binds every row and label to its field, hooks all rows to this
	 * fragment's onClick, sets up the hidden log switch and writes the app version label.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here would add it twice.
		mView = inflater.inflate(R.layout.setting_fragment, container,false);
		
		mAdvancedOption = (RelativeLayout) mView.findViewById(R.id.advanced_setting);
		mScrollView = (ScrollView) mView.findViewById(R.id.setting_fragment_scollView);
		//获取界面
		mRingRemind = (RelativeLayout) mView.findViewById(R.id.ring_setting);
		mMessageRemind = (RelativeLayout) mView.findViewById(R.id.message_setting);
		mView.findViewById(R.id.qq_weixin_setting).setOnClickListener(this);
		mTargetStepSetting = (RelativeLayout) mView.findViewById(R.id.step_setting);
		mHeartSetting = (RelativeLayout) mView.findViewById(R.id.heart_setting);
		mSleepSetting = (RelativeLayout) mView.findViewById(R.id.sleep_setting);
		mRemindSetting = (RelativeLayout) mView.findViewById(R.id.remind_setting);
		mAlarmSetting = (RelativeLayout) mView.findViewById(R.id.alarm_setting);
		mUserSetting = (RelativeLayout) mView.findViewById(R.id.user_info);
		mUserExit = (RelativeLayout) mView.findViewById(R.id.exit_user);
		mBingDevice = (RelativeLayout) mView.findViewById(R.id.bing_device);
		appIntroduction = (RelativeLayout) mView.findViewById(R.id.app_introduction);
		mRemindWay = (RelativeLayout) mView.findViewById(R.id.remind_way);
		mSyncTimeSetting = (RelativeLayout) mView.findViewById(R.id.sync_time_setting);
		mAboutJyou = (RelativeLayout) mView.findViewById(R.id.about_jyou);
		mCheckUpdateVersion = (RelativeLayout) mView.findViewById(R.id.check_update_version);
		mAppVersion = (TextView) mView.findViewById(R.id.app_version);
		mSyncData = (RelativeLayout) mView.findViewById(R.id.sync_data);
		mDisconnect = (RelativeLayout) mView.findViewById(R.id.disconnect_setting);
		mPowerManager = (RelativeLayout) mView.findViewById(R.id.power_save_setting);
		mPicFind = (RelativeLayout) mView.findViewById(R.id.pic_find_setting);
		mSedentaryRemind = (RelativeLayout) mView.findViewById(R.id.sedentary_remind);
		mTakePic = (RelativeLayout) mView.findViewById(R.id.take_picture);
		recovery = (RelativeLayout) mView.findViewById(R.id.watch_recovery);
		mWatchVersion = (RelativeLayout) mView.findViewById(R.id.watch_version_layout);
		mAppFeedback = (RelativeLayout) mView.findViewById(R.id.feedback_opinion);
		mheartSwitch = (RelativeLayout) mView.findViewById(R.id.heart_switch);
		mDirveNotice = (RelativeLayout) mView.findViewById(R.id.drive_notice);
		mCheckUpdateWristBand = (RelativeLayout) mView.findViewById(R.id.update_wristband);
		mCheckUpdateWristBand.setOnClickListener(this);
		mView.findViewById(R.id.auth_device).setOnClickListener(this);
		ringText = (TextView) mView.findViewById(R.id.ring_text);
		messageText = (TextView) mView.findViewById(R.id.message_text);
		deviceText = (TextView) mView.findViewById(R.id.device_text);
		deviceAddress = (TextView) mView.findViewById(R.id.device_mac);
		targStepText = (TextView) mView.findViewById(R.id.targ_step);
		maxHeartText= (TextView) mView.findViewById(R.id.max_heart);
		watchClockText = (TextView) mView.findViewById(R.id.watch_clock);
		mUserText = (TextView) mView.findViewById(R.id.user_text);
		mDisconnectText = (TextView) mView.findViewById(R.id.disconnect_text);
		mPicFindText = (TextView) mView.findViewById(R.id.pic_find_text);
		mWatchVersionText = (TextView) mView.findViewById(R.id.watch_version_text);
		mSwitchHeartText = (TextView) mView.findViewById(R.id.switch_heart_text);
		driveNoticeText = (TextView) mView.findViewById(R.id.drive_notice_text);
		mTakePicText = (TextView) mView.findViewById(R.id.take_picture_text);
		RelativeLayout versionLayout = (RelativeLayout) mView.findViewById(R.id.version);
		// Hidden switch: six taps on the version row with no gap longer than three seconds start
		// log saving through LogUtils.
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("SettingFragment", "---> " + clickNum);
				// Counting example: starting from 0, the sixth tap raises clickNum to 6, which
				// passes the greater-than-5 test; the first five taps only increment.
				clickNum ++;
				if(clickNum > 5){
					// A true result from LogUtils.startSaveLogs shows the started toast, and false
					// shows the already-started toast; either way the counter goes back to 0.
					boolean b = LogUtils.startSaveLogs();
					if(b){
						Toast.makeText(getActivity(), "已经开启LOG记录", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), "已经开启LOG记录,请勿重复尝试", Toast.LENGTH_LONG).show();
					}
					clickNum = 0;
				}
				
				// Each tap cancels the pending reset and schedules a new one, so the count clears
				// only after three seconds pass with no tap.
				handler.removeCallbacks(resetRunnable);
				handler.postDelayed(resetRunnable, 3000);
			}
		});
			
		//设置点击事件

		mAdvancedOption.setOnClickListener(this);
		mRingRemind.setOnClickListener(this);
		mMessageRemind.setOnClickListener(this);
		mTargetStepSetting.setOnClickListener(this);
		mHeartSetting.setOnClickListener(this);
		mSleepSetting.setOnClickListener(this);
		mRemindSetting.setOnClickListener(this);
		mAlarmSetting.setOnClickListener(this);
		mUserSetting.setOnClickListener(this);
		mBingDevice.setOnClickListener(this);
		mUserExit.setOnClickListener(this);
		appIntroduction.setOnClickListener(this);
		mRemindWay.setOnClickListener(this);
		mSyncTimeSetting.setOnClickListener(this);
		mAboutJyou.setOnClickListener(this);
		mCheckUpdateVersion.setOnClickListener(this);
		mSyncData.setOnClickListener(this);
		mAppFeedback.setOnClickListener(this);
		mDisconnect.setOnClickListener(this);
		mPowerManager.setOnClickListener(this);
		mPicFind.setOnClickListener(this);
		mTakePic.setOnClickListener(this);
		recovery.setOnClickListener(this);
		mheartSwitch.setOnClickListener(this);
		mSedentaryRemind.setOnClickListener(this);
		mDirveNotice.setOnClickListener(this);




		// Reads versionName of this app's own package and shows it as "V" plus the name;
		// NameNotFoundException only prints a trace, leaving the label unchanged.
		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageInfo  pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			String version = pi.versionName;
			mAppVersion.setText("V"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return mView;
	}
	
	/**
	 * Updates the bound-device label from the live connection state and stored name and MAC, then
	 * refreshes the auth_device row; called from onResume and usable from outside.
	 */
	public void flushMac(){
		Log.d("---> SettingFragment flushMac.");
		try {
			// Returns early while the labels are still unbound, for example when called before
			// onCreateView has run.
			if(deviceAddress == null || deviceText == null){
				return;
			}
	
			// Connection state comes from MyBluetoothConnectManager, while the name and MAC shown
			// come from the watch_name and watch_mac preferences saved elsewhere.
			if (!MyBluetoothConnectManager.isConnected()) {
				deviceAddress.setVisibility(View.GONE);
				deviceText.setText(getResources().getString(R.string.device_bind_close));
			} else {
				String deviceName = PreferenceManager.getString("watch_name");
				String deviceMac = PreferenceManager.getString("watch_mac");
				deviceAddress.setVisibility(View.VISIBLE);
				deviceText.setText(deviceName);
				deviceAddress.setText(deviceMac);
			}
			
			// Runs inside the try, so a failure here is caught and printed together with any
			// failure above.
			flushWechat();	
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	

	
	/**
	 * Rebuilds every status label from preferences and reapplies row visibility each time the
	 * screen comes back, picking up changes made in the setting screens it opened.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("---> SettingFragment onResume.");
		
		//手表端设置信息
		flushMac();
		flushWechat();
		boolean bool = PreferenceManager.getBoolean("phone_remind");
		if(bool){
			ringText.setText(R.string.function_warning_open);
		} else {
			ringText.setText(R.string.function_warning_close);
		}
		
		if(PreferenceManager.getBoolean("message_remind")){
			messageText.setText(R.string.function_warning_open);
		} else {
			messageText.setText(R.string.function_warning_close);
		}
		
		if(PreferenceManager.getBoolean("disconnect_remind")){	
			mDisconnectText.setText(R.string.function_warning_open);
		} else {
			mDisconnectText.setText(R.string.function_warning_close);
		}

		// A non-empty net user id means logged in, so the user_text hint is hidden; nothing here
		// shows it again on later resumes.
		if(!PreferenceManager.getUserNetId().equals("")){	
			mUserText.setVisibility(View.GONE);
		} 

		// A missing goal_step key reads as 0, and 0 passes the non-negative test, so it shows "0"
		// plus the steps suffix; only a stored negative value shows the closed text.
		int targStep =	PreferenceManager.getInt("goal_step",0);
		if(targStep >= 0){
			targStepText.setText(targStep+getResources().getString(R.string.sport_view_text2));
		} else {
			targStepText.setText(getResources().getString(R.string.step_close));
		}
		
		// The empty string means no stored max heart value, in which case the label keeps whatever
		// the layout or the receiver last put there.
		String heartStr =PreferenceManager.getString("heart_remind"); 
		if(!heartStr.equals("")){
			maxHeartText.setText(heartStr+getResources().getString(R.string.heart_date));
		} 
		
		
		// The clock label reads closed only when all three alarm switches are off; any one being
		// on shows open.
		boolean alarm1On = PreferenceManager.getBoolean("watch_alarm_switch_1");
		boolean alarm2On = PreferenceManager.getBoolean("watch_alarm_switch_2");
		boolean alarm3On = PreferenceManager.getBoolean("watch_alarm_switch_3");
		if(!alarm1On&&!alarm2On&&!alarm3On){
			watchClockText.setText(R.string.function_warning_close);
		} else {
			watchClockText.setText(R.string.function_warning_open);
		}
		
		boolean bool_heart = PreferenceManager.getBoolean("heart_auto");
		if(bool_heart){
			mSwitchHeartText.setText(R.string.function_warning_open);
		} else {
			mSwitchHeartText.setText(R.string.function_warning_close);
		}
		
		boolean drive = PreferenceManager.getBoolean("drive_remind");
		if(drive){
			driveNoticeText.setText(R.string.function_warning_open);
		} else {
			driveNoticeText.setText(R.string.function_warning_close);
		}
		
		// Version digits are packed into one int, and anything below 100, including the 0 written
		// on disconnect, leaves the label as it was.
		int watchVersion = PreferenceManager.getInt("save_de_version", 0);
		if(watchVersion >= 100){
			// Example: 123 gives 123/100 = 1, 123%100/10 = 2 and 123%100%10 = 3, so "V1.2.3"; 1025
			// gives "V10.2.5" because only the last two digits are split.
			mWatchVersionText.setText("V"+watchVersion / 100 + "."+watchVersion % 100 /10 +"."+watchVersion%100%10);
		}
		
		
		// Order matters: hiddenTakePictureSetting(true) hides take_picture, but
		// hiddenFindPhoneAndTakePic(true) that follows shows it again, so the take-picture row
		// ends up visible and pic_find_setting hidden.
		hiddenStepSetting(false);
		hiddenSedentaryRemind(false);
		hiddenRemindSetting(true);
		hiddenTakePictureSetting(true);
		hiddenFindPhoneAndTakePic(true);
		hiddenSleepSetting(true);
		hiddenUpdateSoftSetting(false);
		hiddenPhoneCallSetting(true);
		hiddenMSMSetting(true);
		hiddenDisconnectRemind(true);
		hiddenMaxHeartSetting(true);
		
		// With isX7 true the heart rows are dimmed to 40 percent opacity, and the matching onClick
		// branches ignore taps on them.
		if(PreferenceManager.isX7()){
			mheartSwitch.setAlpha(0.4f);
			mHeartSetting.setAlpha(0.4f);
		} else {
			mheartSwitch.setAlpha(1.0f);
			mHeartSetting.setAlpha(1.0f);
		}
		
	}
	
	/**
	 * Row-plus-divider toggle for disconnect_setting; onResume hides it on each resume.
	 */
	private void hiddenDisconnectRemind(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.disconnect_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.disconnect_setting_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.disconnect_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.disconnect_setting_line).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows exactly one of the pic_find_setting and take_picture rows, each with its divider: true
	 * hides the former and shows the latter, false the reverse.
	 */
	private void hiddenFindPhoneAndTakePic(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.pic_find_setting).setVisibility(View.GONE);
			mView.findViewById(R.id.pic_find_setting_line).setVisibility(View.GONE);
			mView.findViewById(R.id.take_picture).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.take_picture_line).setVisibility(View.VISIBLE);
		} else {
			mView.findViewById(R.id.pic_find_setting).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.pic_find_setting_line).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.take_picture).setVisibility(View.GONE);
			mView.findViewById(R.id.take_picture_line).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Row-plus-divider toggle for sedentary_remind; onResume shows it.
	 */
	private void hiddenSedentaryRemind(boolean ishidden){
		if(ishidden){
			mView.findViewById(R.id.sedentary_remind).setVisibility(View.GONE);
			mView.findViewById(R.id.sedentary_remind_line).setVisibility(View.GONE);
		} else {
			mView.findViewById(R.id.sedentary_remind).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.sedentary_remind_line).setVisibility(View.VISIBLE);
		}
	}

	

	/**
	 * Pairs with registerReceiver in onCreate; the receiver must be removed through the same
	 * activity or it stays registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, and toasts it shows happen there; arg1 1, 2 and 3 select the update-check,
	 * no-network and Bluetooth-unsupported toasts, and any other value shows nothing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			if(msg.arg1 == 1){
				Toast.makeText(getActivity(), getResources().getString(R.string.check_to_update), Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1 == 2){
				Toast.makeText(getActivity(), getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1 == 3){
				Toast.makeText(getActivity(), getResources().getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
			}
			
		};
	};
	
	/**
	 * Posted with a three-second delay by the version row listener to clear the shared tap
	 * counter.
	 */
	Runnable resetRunnable = new Runnable() {
		
		@Override
		public void run() {
			clickNum = 0;
		}
	};
	
	/**
	 * Asks for confirmation before broadcasting the reboot action; cancel only closes the dialog.
	 */
	protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.message_accessibility_tip);
        builder.setMessage(R.string.device_bind_recovery);
        // Not cancelable, so back or an outside touch cannot close it; one of the two buttons must
        // be pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The broadcast is the only effect of confirming; whichever receiver handles this
            	// action decides what happens on the watch.
            	getActivity().sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER"));
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
	
	/**
	 * Routes each row tap by view id; many branches check for API 18 or later, the level where
	 * Android added BLE support, before opening a screen that talks to the watch.
	 */
	@Override
	public void onClick(View view) {
		
		// A fresh Intent and Message per tap; msg is sent only by the bing_device and
		// check_update_version branches, and a Message sent once cannot be sent again.
		Intent intent = new Intent();
		Message msg = new Message();
		switch (view.getId()) {
		case R.id.bing_device:
			
			// Below API 18 the bind row only shows the error_bluetooth_supported toast.
			if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				mBluetoothAdapter = MyBluetoothManager.getBluetoothAdapter();
				// A null adapter means the phone has no Bluetooth, reported through the handler
				// with arg1 3.
				if (mBluetoothAdapter == null) {			
					msg.arg1 = 3;
					handler.sendMessage(msg);
					break;
				}

				// When Bluetooth is off the system enable prompt is shown, and the search screen
				// opens from onActivityResult unless the user cancels.
				if (!mBluetoothAdapter.isEnabled()) {
					final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
					break;
				} else {
					intent.setClass(getActivity(), SerchBLEActivity.class);
					getActivity().startActivity(intent);
				}
			}  else {
				Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
			}
			break;
		case R.id.sync_data:
			// Both sync and login handling need a network, so with no connection only a toast is
			// shown.
			if(!NetConnection.isConnectionAvailable(getActivity())){	
				Toast.makeText(getActivity(), R.string.net_not_conn, Toast.LENGTH_SHORT).show();
				break;
			}
			if (!PreferenceManager.getUserNetId().equals("")) {
				// is_sync_data guards against starting a second sync while one is running;
				// onCreate clears it and the flag is otherwise set by code outside this class.
				if (PreferenceManager.getBoolean("is_sync_data")) {// 正在同步数据
					Toast.makeText(getActivity(),R.string.is_sync_data, Toast.LENGTH_SHORT).show();
					break;
				} else {
					Toast.makeText(getActivity(), R.string.sync_updating, Toast.LENGTH_SHORT).show();
					// Starts the sync service with no extras; a service already running receives
					// another start request rather than a new instance.
					getActivity().startService(new Intent(getActivity(), JYouFirstDataSyncService.class));	
					
				}
			} else {// 没有登陆
				// An empty net user id means no login, so the login screen opens instead of
				// syncing.
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				Toast.makeText(getActivity(), R.string.check_login, Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.auth_device:
			intent.setClass(getActivity(), AuthActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.feedback_opinion: 
			intent.setClass(getActivity(), SettingFeedbackOpinionActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getActivity().startActivity(intent);
			break;
		case R.id.step_setting:
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				intent.setClass(getActivity(), SettingTargetSetpActivity.class);
				// The ring_remind extra carries a string resource id, an int, which the opened
				// screens receive as their caption; most branches below pass one the same way.
				intent.putExtra("ring_remind", R.string.step_targe_setting);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
			}
		
			break;
		case R.id.heart_setting:
			// With isX7 true the tap is ignored, matching the dimmed alpha set in onResume.
			if(!PreferenceManager.isX7()){
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
					intent.setClass(getActivity(), SettingHeartRemindActivity.class);
					intent.putExtra("ring_remind", R.string.heart_max_value);
					getActivity().startActivity(intent);
				} else {
					Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
				}
			}
			
			break;
		case R.id.sleep_setting:
			intent.setClass(getActivity(), SettingSleepRemindActivity.class);
			intent.putExtra("ring_remind", R.string.sleep_time);
			getActivity().startActivity(intent);
			break;
			
		case R.id.sedentary_remind:
			intent.setClass(getActivity(), SettingSedentaryRemindActivity.class);
			intent.putExtra("ring_remind", R.string.sedentary_remind);
			getActivity().startActivity(intent);
			break;	
		case R.id.alarm_setting://闹钟提醒
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				intent.setClass(getActivity(), SettingAlarmSettingActivity.class);
				
				intent.putExtra("ring_remind", R.string.watch_alarm);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
			}
			break;
			
		case R.id.pic_find_setting:
			intent.setClass(getActivity(), SettingPhotoFindActivity.class);
			intent.putExtra("ring_remind", R.string.pic_find_warning);
			getActivity().startActivity(intent);
			break;
		case R.id.take_picture:
			// Broadcasts the photo-mode switch with isChecked true before opening the camera
			// screen.
			Intent it = new Intent("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL");
			it.putExtra("isChecked", true);
			getActivity().sendBroadcast(it);
			
			Intent cameraIntent = new Intent();
			cameraIntent.setClass(getActivity(), CameraActivity.class);
			// NEW_TASK with BROUGHT_TO_FRONT starts the camera screen in its own task, or brings
			// that task forward when it already exists.
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cameraIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			getActivity().startActivity(cameraIntent);
			break;
		case R.id.heart_switch:
			// Same isX7 guard as the heart_setting branch; the tap does nothing on that model.
			if(!PreferenceManager.isX7()){
				intent.setClass(getActivity(), SettingAUTOHeartActivity.class);
				intent.putExtra("ring_remind", R.string.heart_switch_text);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ring_setting:
			intent.setClass(getActivity(), SettingPhoneRemindActivity.class);
			intent.putExtra("ring_remind", R.string.ring_warning);
			getActivity().startActivity(intent);
			break; 
		case R.id.message_setting: //信息提醒
			intent.setClass(getActivity(), SettingMessageRemindActivity.class);
			intent.putExtra("ring_remind", R.string.message_warning);
			getActivity().startActivity(intent);
			break; 
		case R.id.qq_weixin_setting://QQ微信
			intent.setClass(getActivity(), SettingMessageActivity.class);
			intent.putExtra("ring_remind", R.string.qq_weixin_warning);
			getActivity().startActivity(intent);
			break;
		case R.id.advanced_setting:
			/**
			 * 开启，关闭高级选项
			 */
			if(!isOpenAdvancedOption){
				// Expanding shows advanced_options, swaps the arrow icon and changes the label to
				// close_options; collapsing below undoes all three.
				isOpenAdvancedOption = true;
				mView.findViewById(R.id.advanced_options).setVisibility(View.VISIBLE);
				((ImageView)mView.findViewById(R.id.advanced_imageView)).setImageResource(R.drawable.setting_advanced_option_icon);
				((TextView)mView.findViewById(R.id.advanced_textView)).setText(R.string.close_options);
				// Posted so the scroll runs after this click returns, giving the newly visible
				// options a layout pass before fullScroll moves to the bottom.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				
			} else {
				isOpenAdvancedOption = false;
				mView.findViewById(R.id.advanced_options).setVisibility(View.GONE);
				((ImageView)mView.findViewById(R.id.advanced_imageView)).setImageResource(R.drawable.setting_advanced_option_icon_open);
				((TextView)mView.findViewById(R.id.advanced_textView)).setText(R.string.advanced_options);
			}
			break;
			
		case R.id.remind_setting://提醒设置
			intent.setClass(getActivity(), SettingRemindSettingActivity.class);
			intent.putExtra("ring_remind", R.string.remind_alarm);
			getActivity().startActivity(intent);
			break; 
		case R.id.remind_way://提醒方式
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				intent.setClass(getActivity(), SettingRemindWayActivity.class);
				intent.putExtra("ring_remind", R.string.watch_remind_way);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
			}
			break; 
		case R.id.sync_time_setting://同步时间
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Time sync is only a broadcast; whatever registers for this action sends the time
				// to the watch.
				Intent syncTimeIntent = new Intent("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH");
				getActivity().sendBroadcast(syncTimeIntent);
			} else {
				Toast.makeText(getActivity(), R.string.error_bluetooth_supported, Toast.LENGTH_SHORT).show();	
			}
			break; 
		case R.id.disconnect_setting: //断开连接
			intent.setClass(getActivity(), SettingDisconnectActivity.class);
			intent.putExtra("ring_remind", R.string.disconnect_warning);
			getActivity().startActivity(intent);
			break; 
		case R.id.power_save_setting: //省电管理
			intent.setClass(getActivity(), SettingPowerActivity.class);
			intent.putExtra("ring_remind", R.string.power_manager_setting);
			getActivity().startActivity(intent);
			break;
		case R.id.check_update_version:
			// With a network, the handler toast (arg1 1) and the check_update_version broadcast
			// with press_to_update_version true go out together; without one, only the arg1 2
			// toast.
			if(NetConnection.isConnectionAvailable(getActivity())){
				msg.arg1 = 1;
				handler.sendMessage(msg);
				// Replaces the per-click intent with an action intent; this branch does not start
				// an activity.
				intent = new Intent("check_update_version");
				intent.putExtra("press_to_update_version", true);
				getActivity().sendBroadcast(intent);
			}else{
				msg.arg1 = 2;
				handler.sendMessage(msg);
			}
			break;
		case R.id.app_introduction:
			intent.setClass(getActivity(), NavigationActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getActivity().startActivity(intent);
			break;
		case R.id.drive_notice: //开车提醒
			intent.setClass(getActivity(), SettingDriveNoticeActivity.class);
			intent.putExtra("ring_remind", R.string.drive_notice_warning);
			getActivity().startActivity(intent);
			break;
		case R.id.update_wristband: //更新手表
			// Opens the firmware upgrade screen when either a non-zero wechat_watch_mac value is
			// stored or the watch is connected now; otherwise a disconnect toast is shown.
			if(PreferenceManager.getLong("wechat_watch_mac") != 0 || MyBluetoothConnectManager.isConnected()){
				Intent i = new Intent(getActivity(), UpgradeActivity.class);
				getActivity().startActivity(i);
			} else {
				Toast.makeText(getActivity(), R.string.disconnect_watch_title, Toast.LENGTH_LONG).show();
			}
			
			
			break;
		
		case R.id.watch_recovery:// 手表恢复出厂
			// Factory reset goes through the confirmation dialog in createDialog rather than
			// acting directly.
			createDialog();
			break;
		case R.id.about_jyou: // 关于君佑
			intent.setClass(getActivity(), AboutJanYouActivity.class);
			intent.putExtra("ring_remind", R.string.about_jyou);
			getActivity().startActivity(intent);
			break;
		case R.id.user_info:
			if (!PreferenceManager.getUserNetId().equals("")) {
				intent.setClass(getActivity(), SettingUserInfoActivity.class);
				intent.putExtra("ring_remind", R.string.user_info);
				getActivity().startActivity(intent);
			} else {// 跳转到登陆页面
				intent.setClass(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
				Toast.makeText(getActivity(), R.string.check_login, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.exit_user://退出登录
			// The dialog is shown before setContentView so its window exists; the custom
			// exit_dialog layout then replaces the default content, and the three rows are looked
			// up in that window.
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();			
			alertDialog.show();
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.exit_dialog);
			RelativeLayout exitMsg = (RelativeLayout) window.findViewById(R.id.exit_line);
			exitMsg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// First exit choice: broadcasts cancle_notification with exit_bg false, closes
					// the dialog, finishes the activity and stops ListenNetStateService.
					Intent intent = new Intent("cancle_notification");
					intent.putExtra("exit_bg", false);
					getActivity().sendBroadcast(intent);
					alertDialog.dismiss();
					getActivity().finish();
					getActivity().stopService(new Intent(getActivity(), ListenNetStateService.class));
				}
			});
			RelativeLayout exit = (RelativeLayout) window.findViewById(R.id.exit_bg_line);
			exit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Second exit choice: the same broadcast with exit_bg true; it stops the
					// service before finishing, the reverse of the first row's order.
					Intent intent = new Intent("cancle_notification");
					intent.putExtra("exit_bg", true);
					getActivity().sendBroadcast(intent);
					alertDialog.dismiss();
					getActivity().stopService(new Intent(getActivity(), ListenNetStateService.class));
					getActivity().finish();
				}
			});
			RelativeLayout exitUserMsg = (RelativeLayout) window.findViewById(R.id.exit_user_line);
			exitUserMsg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//清空保存的数据
					User user = new User();
					// Logging out saves an empty User, clears the net user fields and the stored
					// image, so getUserNetId then returns the empty string that other branches
					// treat as logged out.
					PreferenceManager.saveUserInfotoPreferences(user);
					PreferenceManager.saveNetUsertoPreferences("", "", "");
					PreferenceManager.saveString("image", "");
					
					//跳转到登录页面
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// REORDER_TO_FRONT reuses an existing login screen in the task instead of
					// stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					alertDialog.dismiss();
					Intent cancelIntent = new Intent("cancle_notification");
					getActivity().sendBroadcast(cancelIntent);
					
					// The cancle_notification sent just before carries no exit_bg extra, unlike
					// the two exit rows; the user-id change broadcast then tells other listeners
					// that the account was cleared.
					getActivity().sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID"));
					
				}
			});
			break;
			
		}	
		
	}
	
	
	/**
	 * Handles every action registered in onCreate; each action is tested with its own if, and it
	 * writes straight into the labels bound in onCreateView.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {			
			// Binding a device shows the stored watch name and MAC, the same fields used by the
			// connected branch below but without a toast.
			if(intent.getAction().equals("bund_device_name")){
				String deviceName = PreferenceManager.getString("watch_name");
				String deviceMac = PreferenceManager.getString("watch_mac");
				deviceAddress.setVisibility(View.VISIBLE);
				deviceText.setText(deviceName);
				deviceAddress.setText(deviceMac);
			}
			// On connect the labels are refilled from preferences and a success toast is shown
			// using the broadcast's context.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_CONNECTED")){
				String deviceName = PreferenceManager.getString("watch_name");
				String deviceMac = PreferenceManager.getString("watch_mac");
				deviceAddress.setVisibility(View.VISIBLE);
				deviceText.setText(deviceName);
				deviceAddress.setText(deviceMac);
				Toast.makeText(context, R.string.connect_success, Toast.LENGTH_SHORT).show();
			}
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_STATE_DISCONNECTED")){
				// Clearing save_de_version to 0 keeps later version displays from passing the 100
				// threshold until the watch reports a version again.
				PreferenceManager.saveInt("save_de_version", 0);
				deviceAddress.setVisibility(View.GONE);
				deviceText.setText(getResources().getString(R.string.device_bind_close));
			}
			// Only alarm 1 is checked here, unlike onResume, which looks at all three switches.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_ALARM")){
				boolean alarmSwitch = PreferenceManager.getBoolean("watch_alarm_switch_1");
				if(!alarmSwitch){
					watchClockText.setText(R.string.step_close);
				} else {
					int hour = PreferenceManager.getInt("watch_alarm_hour_1");
					int minute = PreferenceManager.getInt("watch_alarm_minute_1");


					// Hour and minute are joined without padding, so 7 and 5 display as "7:5".
					watchClockText.setText(hour+":"+minute);
					Toast.makeText(getActivity(), R.string.set_alarm_time, Toast.LENGTH_SHORT).show();
				}
			}
			
			// Shows the stored heart_remind value with its suffix even when it is empty, then
			// confirms with a toast.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_MAX_HEART")){
				String dateValue = PreferenceManager.getString("heart_remind");
				maxHeartText.setText(dateValue+getResources().getString(R.string.heart_date));
				Toast.makeText(getActivity(), R.string.set_maxheart_time, Toast.LENGTH_SHORT).show();
			}
 
			
			// After showing the new goal, rebroadcasts as step_view_from_watch so other screens
			// showing steps can refresh.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE")){
				int step = PreferenceManager.getInt("goal_step");		
				targStepText.setText(step+getResources().getString(R.string.sport_view_text2));
				Toast.makeText(getActivity(), R.string.set_tarstep_time, Toast.LENGTH_SHORT).show();
				Intent stepViewIntent = new Intent("step_view_from_watch");
				context.sendBroadcast(stepViewIntent);
			}
			
			// Uses the same packed-version formatting as onResume, then refreshes the auth_device
			// row because the watch info may have changed save_de_have_wechat.
			if(intent.getAction().equals("com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO")){
				int watchVersion = PreferenceManager.getInt("save_de_version", 0);
				if(watchVersion >= 100){
					mWatchVersionText.setText("V"+watchVersion / 100 + "."+watchVersion % 100 /10 +"."+watchVersion%100%10);
				}
				flushWechat();
			}
			
			
			// A sleep change shows the steps label as closed; the goal_step value read here is not
			// used.
			if(intent.getAction().equals("change_sleep_action")){
				PreferenceManager.getInt("goal_step",0);
				targStepText.setText(getResources().getString(R.string.step_close));
			}

		}
		
		
	};
	
	/**
	 * Opens the device search screen unless the result is a cancel of the Bluetooth enable
	 * request; any other request code also opens it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 用户拒绝打开蓝牙时不进入搜索页面
		if (requestCode != REQUEST_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) {
			// A new activity is started rather than going back to onClick, so the adapter and API
			// checks in the bing_device branch are not repeated.
			Intent intent = new Intent();
			intent.setClass(getActivity(), SerchBLEActivity.class);
			getActivity().startActivity(intent);
		}
	}	
	
	/**
	 * Shows the auth_device row only when save_de_have_wechat is true; the key reads false when
	 * missing, keeping the row hidden until the watch reports it.
	 */
	private void flushWechat(){
		boolean hasWechat = PreferenceManager.getBoolean("save_de_have_wechat");
		if(hasWechat){
			hiddenWeixinAuthSetting(false);
		} else {
			hiddenWeixinAuthSetting(true);
		}
	}


}
