/*
 * Shows two switches for the phone-finding and photo-taking flags. Their stored values are loaded
 * from PreferenceManager when the screen is created and written back only when the commit button
 * is tapped. Leaving through the back button discards any toggles.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyActionBar.OnActionBarListener;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingPhotoFindActivity extends BaseActivity implements
		OnActionBarListener {
	private MyActionBar mActionBar;
	private int title;
	private SwitchButton mSwitchFindBtn,mSwitchPhotoBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_find_value);
		// The caller passes the title's string resource id in the "ring_remind" extra. If the
		// extra is missing, getIntExtra returns 0.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void initView(){
		mSwitchFindBtn = (SwitchButton) findViewById(R.id.find_swith_btn);
		mSwitchPhotoBtn = (SwitchButton) findViewById(R.id.photo_swith_btn);
		
		// Both branches pass the stored flag straight to setChecked, so the switch always mirrors
		// the saved value.
		boolean bool_Find = PreferenceManager.getBoolean("find_phone");
		if(bool_Find){
			mSwitchFindBtn.setChecked(bool_Find);
		}else{
			mSwitchFindBtn.setChecked(bool_Find);
		}
		
		boolean bool_Photo = PreferenceManager.getBoolean("take_photo");
		if(bool_Photo){
			mSwitchPhotoBtn.setChecked(bool_Photo);
		}else{
			mSwitchPhotoBtn.setChecked(bool_Photo);
		}
	}

	private void setActionBar(int title) {
		mActionBar = ((MyActionBar) findViewById(R.id.titlebar));
		mActionBar.setTitle(title);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		// This is the only place the flags are persisted. The back handler below finishes without
		// saving, so unsaved toggles are lost.
		PreferenceManager.saveBoolean("find_phone", mSwitchFindBtn.isChecked());
		PreferenceManager.saveBoolean("take_photo", mSwitchPhotoBtn.isChecked());
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}
	
}
