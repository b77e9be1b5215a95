/*
 * Lets the user turn automatic heart-rate detection on or off. The choice is stored under
 * heart_auto and ACTION_AUTO_DETECT_HEART is broadcast when the screen is left by the action bar
 * or the back key.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingAUTOHeartActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	
	private MyActionBar mActionBar;
	private int title;
	private SwitchButton mSwitchHeartBtn;

	private boolean flag_heart = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heart_reat_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	private void initView() {
		mSwitchHeartBtn = (SwitchButton) findViewById(R.id.heart_swith_btn);
		// The stored heart_auto value goes straight onto the switch; both branches apply the same
		// value.
		boolean bool_heart = PreferenceManager.getBoolean("heart_auto");
		if(bool_heart){
			mSwitchHeartBtn.setChecked(bool_heart);	
		}else{
			mSwitchHeartBtn.setChecked(bool_heart);	
		};
	}

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {

		// Saving before the broadcast means a receiver that reads heart_auto gets the new value.
		PreferenceManager.saveBoolean("heart_auto", mSwitchHeartBtn.isChecked());
		Intent intent = new Intent("com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back takes the same path as commit, so leaving through the action bar still saves and
		// broadcasts the switch state.
		onActionBarCommitClicked();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 返回键时保存设置并退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Handled on key-up, and returning true keeps the default back handling from running,
			// so the back key also saves through this path.
			onActionBarBackClicked();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
