/*
 * Shows the photo-mode settings: a switch for the "take_photo" preference and a button that
 * broadcasts a switch-to-photo-mode request with isChecked set to true. The views are bound, and
 * the switch is reset from the stored value, on every resume, so a toggle not yet saved is
 * replaced after a pause. The switch state is saved only when leaving, through the action-bar back
 * button or the hardware back key, which is routed to the commit handler.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingTakePhotoActivity extends BaseActivity implements MyActionBar.OnActionBarListener{

	private MyActionBar mActionBar;
	private int title;

	private SwitchButton mSwitchPhotoBtn;
	private Button mSmartSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initView();
	}
	
	private void initView(){
		mSmartSwitch = (Button)findViewById(R.id.smart_switch);
		// Each tap sends the same broadcast; it does not read or change the switch or any
		// preference.
		mSmartSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent switchIntent = new Intent("com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL");
				switchIntent.putExtra("isChecked", true);
				sendBroadcast(switchIntent);
			}
		});
		mSwitchPhotoBtn = (SwitchButton)findViewById(R.id.photo_swith_btn);
		boolean takePhoto = PreferenceManager.getBoolean("take_photo");
		mSwitchPhotoBtn.setChecked(takePhoto);
		findViewById(R.id.smart_switch_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.smart_switch_layout_line).setVisibility(View.VISIBLE);
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		// The commit view is hidden, so this runs mainly through the back key handler below.
		PreferenceManager.saveBoolean("take_photo",mSwitchPhotoBtn.isChecked());
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		PreferenceManager.saveBoolean("take_photo",mSwitchPhotoBtn.isChecked());
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key goes through the commit handler, which saves the switch and closes;
		// returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarCommitClicked();
			ret = true;
		}else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
