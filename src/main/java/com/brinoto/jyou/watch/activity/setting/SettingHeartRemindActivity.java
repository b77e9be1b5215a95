/*
 * Edits the heart-rate remind threshold, stored as a string under "heart_remind". The commit
 * button is hidden, so leaving by the action-bar back button or the hardware back key runs the
 * commit check. A value from 40 to 180 is broadcast as an int extra and saved; any other value
 * shows a toast, and the screen closes anyway.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingHeartRemindActivity extends BaseActivity implements MyActionBar.OnActionBarListener {

	private MyActionBar mActionBar;
	private EditText mHeartEdit;
	private int title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_heart_value);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}

	private void initView() {
		mHeartEdit = (EditText) findViewById(R.id.edit_heart);
		String heartStr = PreferenceManager.getString("heart_remind");
		mHeartEdit.setText(heartStr);
		// Places the cursor after the stored text.
		mHeartEdit.setSelection(heartStr.length());
	}

	private void setActionBar(int id) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(id);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
		// The empty check comes first, so parseInt never sees "". The range is inclusive: 40 and
		// 180 pass, while 39 and 181 show the toast.
		if (mHeartEdit.getText().toString().trim().equals("")||
				Integer.parseInt(mHeartEdit.getText().toString().trim())<40||
				Integer.parseInt(mHeartEdit.getText().toString().trim())>180) {
			Toast.makeText(SettingHeartRemindActivity.this,R.string.update_heart_empty, Toast.LENGTH_SHORT).show();
		} else {
			// Broadcasts the threshold as an int in the "heart_targ_date" extra, then stores the
			// same trimmed text.
			Intent intent = new Intent("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH");
			intent.putExtra("heart_targ_date", Integer.parseInt(mHeartEdit.getText().toString().trim()));
			sendBroadcast(intent);
			PreferenceManager.saveString("heart_remind", mHeartEdit.getText().toString().trim());
			Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
			finish();
		}
	}

	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
		// 输入无效时不保存，也照样离开
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back key-up routes it through the commit check and the finish in
		// onActionBarBackClicked instead of the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
    		onActionBarBackClicked();
    		return true;
    	}
		return super.onKeyUp(keyCode, event);
	}
}
