/*
 * Shows the "disconnect_remind" switch loaded from PreferenceManager, plus a button that
 * broadcasts the find-wrist-band action. The commit button is hidden, so saving happens on exit.
 * The action-bar back button and the hardware back key both route to onActionBarCommitClicked,
 * which stores the switch state, broadcasts the change and finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingDisconnectActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	
	private MyActionBar mActionBar;
	private SwitchButton disconnectSwitchButton;
	private Button findWristBand;
	private int title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disconnect_value);
		title=getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		disconnectSwitchButton=(SwitchButton) findViewById(R.id.disconnect_swith_btn);
		boolean disConnectBool =   PreferenceManager.getBoolean("disconnect_remind");
		disconnectSwitchButton.setChecked(disConnectBool);
		
		findWristBand=(Button) findViewById(R.id.find_wrist_band);
		findWristBand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast goes out only while MyBluetoothConnectManager reports a
                // connection; otherwise a toast is shown and nothing is sent.
                if (MyBluetoothConnectManager.isConnected()) {
                    sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND"));
                } else {
                	Toast.makeText(getApplicationContext(), R.string.disconnect_watch_title, Toast.LENGTH_SHORT).show();
                }
            }
        });		
	}
	
	
	private void setActionBar(int id){
		mActionBar=(MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(id);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}
	@Override
	public void onActionBarCommitClicked() {
		// Runs on every exit, so the switch state is written and the remind broadcast is sent even
		// when nothing changed.
		PreferenceManager.saveBoolean("disconnect_remind", disconnectSwitchButton.isChecked());
		sendBroadcast(new Intent("com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND"));
		finish();
	}
	@Override
	public void onActionBarBackClicked() {
		onActionBarCommitClicked();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // Returning true consumes the back key-up, so back saves through the same path instead of
		 // the default handling.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
	    		onActionBarBackClicked();
	    		return true;
	    	}
		 return super.onKeyUp(keyCode, event);
	}
}
