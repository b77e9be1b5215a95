/*
 * Edits the drive-remind switch and a heart-rate window of a lower and an upper bound, all kept in
 * PreferenceManager. initView loads the stored values, seeding 72 and 80 when both are 0. A
 * watcher on the upper field rewrites the lower one as the upper value minus 8. Commit parses both
 * fields, requires the upper bound to be at least 4 above the lower, then saves the bounds and the
 * switch; back leaves without saving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingDriveNoticeActivity extends BaseActivity implements MyActionBar.OnActionBarListener  {

	private MyActionBar mActionBar;
	private SwitchButton mSwitchButton;
	private TextView mTextView;
	private EditText heartMin;
	private EditText heartMax;
	private int title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_notice);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		// 只在创建时读取，回到此页不丢掉未提交的修改
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mTextView = (TextView) findViewById(R.id.disconnect_choose);
		mTextView.setText(title);
		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		heartMin = (EditText) findViewById(R.id.heart_min);
		heartMax = (EditText) findViewById(R.id.heart_max);

		boolean driveNoticeState = PreferenceManager.getBoolean("drive_remind");
		mSwitchButton.setChecked(driveNoticeState);
		
		int min = PreferenceManager.getInt("drive_min_heart");
		int max = PreferenceManager.getInt("drive_max_heart");
		// A stored pair of two zeros counts as never set, so a first visit stores and shows 72/80.
		// A pair where only one value is 0 is shown as stored.
		if (max == 0 && min == 0) {
			min = 72;
			max = 80;
			PreferenceManager.saveInt("drive_min_heart", min);
			PreferenceManager.saveInt("drive_max_heart", max);
		}
		heartMin.setText(""+min);
		heartMax.setText(""+max);
		// Puts the cursor at the end of the upper field, e.g. after "80".
		heartMax.setSelection(heartMax.getText().length());
		heartMax.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// keep the lower bound 8 below the upper one, never negative
				try {
					// Non-numeric text, such as an empty field mid-edit, throws and is swallowed,
					// leaving the lower field unchanged. For example, typing 95 sets the lower
					// field to 87, and typing 5 gives -3, which is clamped to 0.
					int heart = Integer.parseInt(s.toString());
					heart = heart - 8;
					if(heart<0){
						heart = 0;
					}
					// Only the upper field is watched, so editing the lower field by hand does not
					// change the upper one.
					heartMin.setText(""+heart);
				} catch (Exception e) {}
			}
		});
	}

	private void setActionBar(int id) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(id);
		mActionBar.setOnActionBarListener(this);
		mActionBar.showCommitView(R.drawable.setting_done_icon);
		mActionBar.showBatterOrBackView(false);
	}

	@Override
	public void onActionBarCommitClicked() {
		Log.d("DriveNotice", "---- onActionBarCommitClicked ----");
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		
		int heartmin, heartmax;
		try {
			// An empty or non-numeric field in either box aborts the commit with a toast, and
			// nothing is saved.
			heartmin = Integer.parseInt(heartMin.getText().toString());
			heartmax = Integer.parseInt(heartMax.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), R.string.login_error, Toast.LENGTH_LONG).show();
			return;
		}
		// Requires max >= min + 4. For example, 72/75 is rejected and 72/76 is saved.
		if(heartmax<(heartmin+4)){
			Toast.makeText(getApplicationContext(), R.string.dirve_notice_heart_gretter_than, Toast.LENGTH_LONG).show();
			return;
		}else{
			PreferenceManager.saveInt("drive_min_heart", heartmin);
			PreferenceManager.saveInt("drive_max_heart", heartmax);
		}
		// The switch is saved only after the bounds pass, so a rejected commit also keeps the old
		// switch state.
		PreferenceManager.saveBoolean("drive_remind", mSwitchButton.isChecked());	
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
}
