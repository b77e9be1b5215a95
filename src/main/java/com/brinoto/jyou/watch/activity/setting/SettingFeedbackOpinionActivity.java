/*
 * Collects feedback text and either sends it at once on a SendFeedbackThread or, with no network,
 * stores it under "feedback_content" and starts ListenNetStateService. Empty or whitespace-only
 * input only shows a toast. The activity finishes right after starting the send, so the handler's
 * success path, which clears the stored content and shows a toast, may run after the screen has
 * closed.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.thread.netThread.SendFeedbackThread;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingFeedbackOpinionActivity extends BaseActivity implements MyActionBar.OnActionBarListener {
	
	private EditText editText;
	private MyActionBar mActionBar;
	private String content=null;

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clears any stored copy of the feedback once the send succeeds.
				PreferenceManager.saveString("feedback_content", "");
				Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback_activity);
		setActionBar();
		editText=(EditText) findViewById(R.id.feedback_editText);
	}
	
	private void setActionBar(){
		mActionBar=(MyActionBar) findViewById(R.id.feedback_titlebar);
		mActionBar.setTitle(R.string.feedback);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}
	@Override
	public void onActionBarCommitClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		content=editText.getText().toString();
		
		// Emptiness is judged on the trimmed text, so "   " counts as empty, but the text sent or
		// stored is the untrimmed content.
		if(content.trim()==null || content.trim().length()==0)
		{
			Toast.makeText(SettingFeedbackOpinionActivity.this,R.string.login_error, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Log.e("", ""+NetConnection.isConnectionAvailable(getApplicationContext()));
			if(NetConnection.isConnectionAvailable(this)){
				// The handler, created on the main thread, is passed to the thread so it can
				// report the result back there.
				new SendFeedbackThread(handler, content).start();
			}else{
				// keep the feedback and let the service send it once the network is back
				PreferenceManager.saveString("feedback_content", content);
				startService(new Intent(this, ListenNetStateService.class));
				// The same success toast is shown as for a direct send.
				Toast.makeText(getApplicationContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
}
