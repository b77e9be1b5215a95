/*
 * Edits the sedentary reminder time as a whole number kept under "sedentary_time". The field is
 * refilled from the preference on every resume. Leaving through the action-bar back button or the
 * hardware back key parses the field, saves the number and broadcasts it in the "time" extra
 * before closing. The commit view is hidden, and the back key is routed to
 * onActionBarCommitClicked.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingSedentaryRemindActivity extends BaseActivity implements MyActionBar.OnActionBarListener {

	private MyActionBar mActionBar;
	private int title;
	private EditText timeEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sedentary);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so text typed but not yet saved is replaced by the stored value
		// once the screen is paused and shown again.
		initData();
	}
	
	private void initView() {
		timeEditText = (EditText) findViewById(R.id.sedentary_time);
	}
	
	private void initData() {
		int time = PreferenceManager.getInt("sedentary_time", 0);
		timeEditText.setText(String.valueOf(time));
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarCommitClicked() {
		Utils.hidInput(getApplicationContext(),getWindow().getDecorView());
		// Empty or non-numeric text makes parseInt throw; the exception is swallowed, nothing is
		// saved or sent, and the screen still closes. For "30", the value 30 is saved and sent.
		try {
			int time = Integer.parseInt(timeEditText.getText().toString());
			PreferenceManager.saveInt("sedentary_time", time);
			Intent switchIntent = new Intent("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
			switchIntent.putExtra("time", time);
			sendBroadcast(switchIntent);
		} catch (Exception e) {}
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(),getWindow().getDecorView());
		try {
			int time = Integer.parseInt(timeEditText.getText().toString());
			PreferenceManager.saveInt("sedentary_time", time);
			Intent switchIntent = new Intent("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
			switchIntent.putExtra("time", time);
			sendBroadcast(switchIntent);
		} catch (Exception e) {
			Log.e("--->"+e.getMessage());
		}
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// The hardware back key goes through the commit handler, so it saves like the action-bar
		// back button; returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onActionBarCommitClicked();
			ret = true;
		}else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
}
