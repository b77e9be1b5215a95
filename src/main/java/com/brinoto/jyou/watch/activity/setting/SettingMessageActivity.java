/*
 * Shows one switch for each call, SMS and app notification type, and keeps each switch's on/off
 * state in PreferenceManager under its own fixed key. onCreate sets the title from the
 * "ring_remind" int extra. initView then restores every switch from its key and only afterwards
 * registers this activity as the listener, so onCheckedChanged writes each later toggle straight
 * back. On every resume the activity checks whether the accessibility service (API 18) or
 * notification access (API 19 and up) is on. If it is off, a dialog offers to open the matching
 * system settings page. Back, from either the action bar or the hardware key, just finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyActionBar.OnActionBarListener;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingMessageActivity extends BaseActivity implements
		OnActionBarListener , OnCheckedChangeListener {

	private MyActionBar mActionBar;
	private SwitchButton message_phone_btn, message_msg_btn,
	message_facebook_btn, message_line_btn, message_qq_btn,
	message_wechat_btn, message_skype_btn, message_twitter_btn, message_whatsapp_btn;
	
	private int title ;
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_message);
		// The extra is passed on as a string resource id for the action bar title; a missing extra
		// gives 0.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	//提示开启辅助服务或通知访问权限，并跳转到对应的系统设置页面
	protected void createDialog() {
		// onResume calls this only on API 18 or higher, so exactly one of the two startActivity
		// branches in the OK handler applies.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.message_accessibility_tip);
		builder.setMessage(R.string.message_accessibility_tip_message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
			    // 4.3
				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2){
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
				}
				//4.4 及以上
				if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
					// The user grants notification access on that page; returning to this activity
					// runs onResume, which checks the permission again.
					startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
				}
 				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	@Override
	protected void onResume() {
		super.onResume();
        //辅助权限开启
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2 && !Utils.isAccessibilitySettingsOn(getApplicationContext())){
			createDialog();
		}
		//通知权限开启（4.4 及以上）
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && !Utils.isNotificationEnabled(getApplicationContext())) {
			createDialog();
		}
	}


	private void initView() {
		message_phone_btn = (SwitchButton) findViewById(R.id.message_phone_btn);
		message_msg_btn = (SwitchButton) findViewById(R.id.message_msg_btn);
		message_facebook_btn = (SwitchButton) findViewById(R.id.message_facebook_btn);
		message_line_btn = (SwitchButton) findViewById(R.id.message_line_btn);
		message_qq_btn = (SwitchButton) findViewById(R.id.message_qq_btn);
		message_wechat_btn = (SwitchButton) findViewById(R.id.message_wechat_btn);
		message_skype_btn = (SwitchButton) findViewById(R.id.message_skype_btn);
		message_twitter_btn = (SwitchButton) findViewById(R.id.message_twitter_btn);
		message_whatsapp_btn = (SwitchButton) findViewById(R.id.message_whatsapp_btn);

		// States are restored before the listeners are attached below, so these setChecked calls
		// cannot reach onCheckedChanged and write the same values back.
		message_phone_btn.setChecked(PreferenceManager.getBoolean("phone_remind"));
		message_msg_btn.setChecked(PreferenceManager.getBoolean("message_remind"));
		message_facebook_btn.setChecked(PreferenceManager.getBoolean("message_facebook"));
		message_line_btn.setChecked(PreferenceManager.getBoolean("message_line"));
		message_qq_btn.setChecked(PreferenceManager.getBoolean("message_qq"));
		message_wechat_btn.setChecked(PreferenceManager.getBoolean("message_wechat"));
		message_skype_btn.setChecked(PreferenceManager.getBoolean("message_skype"));
		message_twitter_btn.setChecked(PreferenceManager.getBoolean("message_twitter"));
		message_whatsapp_btn.setChecked(PreferenceManager.getBoolean("message_whatsapp"));

		message_phone_btn.setOnCheckedChangeListener(this);
		message_msg_btn.setOnCheckedChangeListener(this);
		message_facebook_btn.setOnCheckedChangeListener(this);
		message_line_btn.setOnCheckedChangeListener(this);
		message_qq_btn.setOnCheckedChangeListener(this);
		message_wechat_btn.setOnCheckedChangeListener(this);
		message_skype_btn.setOnCheckedChangeListener(this);
		message_twitter_btn.setOnCheckedChangeListener(this);
		message_whatsapp_btn.setOnCheckedChangeListener(this);
		
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		// The commit view is hidden, but back is routed through the commit handler, so both end in
		// finish without saving anything; saving already happened on each toggle.
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
	}
	
	/**
	 * 重写该方法用来监听手机的返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key is handled on key up and consumed by returning true; other keys
		// get the default handling.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onActionBarCommitClicked();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The view id selects the preference key. Phone and SMS use "phone_remind" and
		// "message_remind", which the phone and SMS remind screens also read and write, so a
		// toggle here changes their master switch too.
		int id = buttonView.getId();
		switch (id) {
		case R.id.message_phone_btn:
			PreferenceManager.saveBoolean("phone_remind", isChecked);
			break;
		case R.id.message_msg_btn:
			PreferenceManager.saveBoolean("message_remind", isChecked);
			break;
		case R.id.message_facebook_btn:
			PreferenceManager.saveBoolean("message_facebook", isChecked);
			break;
		case R.id.message_line_btn:
			PreferenceManager.saveBoolean("message_line", isChecked);
			break;
		case R.id.message_qq_btn:
			PreferenceManager.saveBoolean("message_qq", isChecked);
			break;
		case R.id.message_wechat_btn:
			PreferenceManager.saveBoolean("message_wechat", isChecked);
			break;
		case R.id.message_skype_btn:
			PreferenceManager.saveBoolean("message_skype", isChecked);
			break;
		case R.id.message_twitter_btn:
			PreferenceManager.saveBoolean("message_twitter", isChecked);
			break;
		case R.id.message_whatsapp_btn:
			PreferenceManager.saveBoolean("message_whatsapp", isChecked);
			break;

		// Any other id is ignored and nothing is saved.
		default:
			break;
		}
	}
}
