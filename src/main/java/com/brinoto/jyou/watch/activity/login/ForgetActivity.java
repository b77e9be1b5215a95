/*
 * Runs a password-reset form. A send tap checks the network and both fields, then shows a
 * non-cancelable progress dialog and starts ResetPwdThread with mHandler. The thread's result
 * codes come back through mHandler, which closes the dialog and shows a toast for each outcome. On
 * success it also brings LoginActivity to the front.
 */
package com.brinoto.jyou.watch.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.thread.netThread.ResetPwdThread;
import com.brinoto.jyou.watch.utils.NetConnection;
import com.brinoto.jyou.watch.view.MyActionBar;

public class ForgetActivity extends BaseActivity implements MyActionBar.OnActionBarListener,
		View.OnClickListener {

	private Button mSendBtn;
	private MyActionBar mActionBar;

	private EditText mLoginNameEdit;
	private EditText mLoginEmailEdit;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_activity);

		mSendBtn = (Button) findViewById(R.id.send_btn);
		mLoginNameEdit = (EditText) findViewById(R.id.login_name_edit);
		mLoginEmailEdit = (EditText) findViewById(R.id.login_email_edit);
		mSendBtn.setOnClickListener(this);
		setActionBar();

	}

	private void setActionBar() {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(this.getResources().getString(
				R.string.re_set_password));
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarCommitClicked() {
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	@Override
	public void onClick(View view) {
		// The checks run in this order: network, empty fields, trimmed name length between 3 and
		// 20, then an "@" in the email. The empty check uses the untrimmed text, so a name of "  "
		// passes it but then trims to 0 characters and gets the name-length error. A name of "ab"
		// (2 characters) fails the same way.
		if (view.getId() == R.id.send_btn) {

			if (NetConnection.isConnectionAvailable(getApplicationContext())) {

				if (mLoginNameEdit.getText().toString().equals("")
						|| mLoginEmailEdit.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							R.string.reset_error, Toast.LENGTH_SHORT).show();
				} else {
					if (mLoginNameEdit.getText().toString().trim().length() < 3
							|| mLoginNameEdit.getText().toString().trim()
									.length() > 20) {
						Toast.makeText(getApplicationContext(),
								R.string.regist_name_error, Toast.LENGTH_SHORT).show();
					}else {
						if (!mLoginEmailEdit.getText().toString().trim()
								.contains("@")) {
							Toast.makeText(ForgetActivity.this,
									R.string.update_user_info_email,
									Toast.LENGTH_SHORT).show();
						} else {

							// A new dialog is created for each send and cannot be cancelled, so
							// only dismiss() in the result handler closes it.
							progressDialog = new Dialog(ForgetActivity.this,
									R.style.loading_dialog);
							progressDialog.setContentView(R.layout.progress);
							progressDialog.setCancelable(false);
							progressDialog.show();

							// Trimmed values are sent, matching the values that were validated.
							new ResetPwdThread(mHandler, mLoginNameEdit
									.getText().toString().trim(),
									mLoginEmailEdit.getText().toString().trim(),
									getApplicationContext()).start();
						}
					}
				}
			} else {
				Toast.makeText(this, R.string.net_not_conn, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	// Result codes posted by ResetPwdThread
	private Handler mHandler = new Handler() {

		// The handler is built with no looper argument while the activity is being created on the
		// main thread, so this code runs on the UI thread; codes not listed below are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19: // email not registered
				dismiss();
				Toast.makeText(getApplicationContext(), R.string.email_unexit,
						Toast.LENGTH_SHORT).show();
				break;
			case 20: // user not registered
				dismiss();
				Toast.makeText(getApplicationContext(), R.string.user_unexit,
						Toast.LENGTH_SHORT).show();
				break;
			case 21: // reset request accepted
				dismiss();
				Toast.makeText(getApplicationContext(), R.string.reset_password_request_success,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				// REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a
				// new one, and this activity is not finished here.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				break;
			case 22: // reset failed
				dismiss();
				Toast.makeText(getApplicationContext(), R.string.reset_password_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case 23: // email could not be sent
				dismiss();
				Toast.makeText(getApplicationContext(), R.string.email_send_fail,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	/**
	 * Called only from the result handler, which runs after a send has created the dialog.
	 */
	private void dismiss() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
}
