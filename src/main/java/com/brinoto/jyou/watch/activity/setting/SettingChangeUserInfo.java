/*
 * Edits one user-profile value picked by the "user" intent extra, which decides both the input
 * widgets shown at creation and the check run when the commit button is pressed. onCreate binds
 * the views, initView shows and limits the widget for that key, and onActionBarCommitClicked
 * checks the text and writes it to PreferenceManager under the same key before finishing. A failed
 * check only shows a toast and keeps the screen open. For the sex choice, the two row clicks set
 * the flag field, which is saved as a boolean only on commit.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingChangeUserInfo extends BaseActivity implements View.OnClickListener, MyActionBar.OnActionBarListener {
	private MyActionBar myActionBar;
	private EditText editText;
	/**
	 * Key of the profile value being edited, from the "user" extra. Every branch in initView and
	 * the commit handler compares against it, so a key matching none of them keeps the default
	 * visibility and makes commit do nothing.
	 */
	private String currentString;
	private EditText editTextInt;
	private EditText editTextTwo;
	private LinearLayout sexLayout;
	private RelativeLayout sexMalLine;
	private RelativeLayout sexFmalLine;
	private ImageView sexMalImage;
	private ImageView sexFmalImage;
	private EditText editTextNickName;
	/**
	 * Selected sex, true for the sex_mal_line row. initView loads it from the stored "user_sex"
	 * value, onClick changes it, and commit saves it.
	 */
	private boolean flag = false;
	/**
	 * String resource id for the action bar title, read from the "ring_remind" extra; it is 0 when
	 * the extra is absent.
	 */
	private int title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info);
		Intent intent =getIntent();
		title=intent.getIntExtra("ring_remind", 0);
		currentString=intent.getStringExtra("user");
		editTextNickName = (EditText) findViewById(R.id.edit_text_nickname);
		editText = (EditText) findViewById(R.id.edit_text);
		editTextTwo = (EditText) findViewById(R.id.edit_text_two);
		editTextInt = (EditText) findViewById(R.id.edit_int);
		sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
		sexMalLine=(RelativeLayout) findViewById(R.id.sex_mal_line);
		sexFmalLine=(RelativeLayout) findViewById(R.id.sex_fmal_line);
		sexMalImage=(ImageView) findViewById(R.id.sex_mal_image);
		sexFmalImage=(ImageView) findViewById(R.id.sex_fmal_image);
		// The nickname field is made visible before initView, so it stays shown for keys initView
		// has no branch for, such as "user_nick_name". Each branch that does handle a key hides it
		// again.
		editTextNickName.setVisibility(View.VISIBLE);

		// Runs only after every view above is bound, since each branch toggles their visibility.
		initView(currentString);
		myActionBar = (MyActionBar) findViewById(R.id.titlebar);
		myActionBar.setTitle(title);
		myActionBar.showCommitView(R.drawable.commit_btn);
		myActionBar.setOnActionBarListener(this);
		sexMalLine.setOnClickListener(this);
		sexFmalLine.setOnClickListener(this);
	}
	public void initView(String commit) {
		
		// The separate ifs compare against distinct literals, so at most one runs. A key with no
		// branch keeps the visibility set in onCreate.
		if (commit.equals("user_sex")) {
			boolean sex =  PreferenceManager.getBoolean("user_sex");
			// Seeding flag from storage means a commit without tapping a row saves the same value
			// back.
			flag = sex;
			if (sex) {
				sexMalImage.setVisibility(View.VISIBLE);
				sexFmalImage.setVisibility(View.INVISIBLE);
			} else {
				sexMalImage.setVisibility(View.INVISIBLE);
				sexFmalImage.setVisibility(View.VISIBLE);
			}
			sexLayout.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
		}
		
		if (commit.equals("user_phone")) {
			editTextInt.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
			// Caps input at 11 characters. With the commit check rejecting a trimmed length below
			// 11, only 11-character values are saved.
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
			editTextInt.setFilters(filters);
			editTextInt.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		if (commit.equals("user_age")) {
			editTextInt.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
			// Two characters cap age at 99; commit also rejects values below 4.
			InputFilter[] filters = { new InputFilter.LengthFilter(2) };
			editTextInt.setFilters(filters);
		}
		
		if (commit.equals("user_height")) {
			editTextInt.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
			// Three characters allow up to 999; commit then narrows height to 100..300.
			InputFilter[] filters = { new InputFilter.LengthFilter(3) };
			editTextInt.setFilters(filters);
		}
		if (commit.equals("user_weight")) {
			editTextInt.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
			// Three characters allow up to 999; commit then narrows weight to 20..175.
			InputFilter[] filters = { new InputFilter.LengthFilter(3) };
			editTextInt.setFilters(filters);
		}
		
		if (commit.equals("user_change_password")) {
			editTextInt.setVisibility(View.GONE);
			editTextNickName.setVisibility(View.GONE);
			editTextTwo.setVisibility(View.VISIBLE);
			editText.setVisibility(View.VISIBLE);
			// Both fields mask input. The commit handler treats editText as the old password and
			// editTextTwo as the new one.
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editTextTwo.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	@Override
	public void onActionBarCommitClicked() {
		// Hides the keyboard first, whichever branch follows, so it does not stay up behind a
		// toast or after finish.
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		
		if (currentString.equals("user_name")) {
			// Input that is empty after trimming, e.g. "   ", only shows a toast and leaves the
			// screen open.
			if (editText.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				PreferenceManager.saveString("user_name", editText.getText().toString().trim());
				finish();
			}
		}
		if (currentString.equals("user_nick_name")) {
			if(editTextNickName.getText().toString().trim().equals("")){
				Toast.makeText(this, R.string.update_user_info_empty,Toast.LENGTH_SHORT).show();
			}else{
				PreferenceManager.saveString("user_nick_name", editTextNickName.getText().toString().trim());
				finish();
			}
		}
		
		if (currentString.equals("user_email")) {
			if (!editText.getText().toString().trim().matches("(.+)@([\\w-]+\\.)+(\\w+)") 
					||  editText.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_email, Toast.LENGTH_SHORT)
						.show();
			} else {
				PreferenceManager.saveString("user_email", editText.getText().toString().trim());
				finish();
			}
		}
		if (currentString.equals("user_sex")) {
			// Not validated: the flag from initView or from the last row tap is saved as it is.
			PreferenceManager.saveBoolean("user_sex", flag);
			finish();
		}
		
		
		if (currentString.equals("user_phone")) {
			if (editTextInt.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				// A length below 11 is an error, and the 11-character filter blocks longer input,
				// so only exactly 11 characters pass.
				if(editTextInt.getText().toString().trim().length()<11){
					Toast.makeText(SettingChangeUserInfo.this, R.string.phone_number_error, Toast.LENGTH_SHORT).show();
				}else{
					PreferenceManager.saveString("user_phone", editTextInt.getText().toString().trim());
					finish();
				}
			}
		}
		if (currentString.equals("user_age")) {
			if (editTextInt.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Ages from 4 to 99 are saved; the upper bound comes from the 2-character filter
				// set in initView.
				if(Integer.parseInt(editTextInt.getText().toString().trim())<4){
					Toast.makeText(SettingChangeUserInfo.this, R.string.age_number_error, Toast.LENGTH_SHORT).show();
				}else{
					PreferenceManager.saveInt("user_age", Integer.parseInt(editTextInt.getText().toString().trim()));
					finish();
				}
			}
		}
		if (currentString.equals("user_height")) {
			if (editTextInt.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Inclusive range 100..300. For example, 99 and 301 are rejected, while 100 and
				// 300 are saved.
				if(Integer.parseInt(editTextInt.getText().toString().trim())<100 || Integer.parseInt(editTextInt.getText().toString().trim())>300){
					Toast.makeText(SettingChangeUserInfo.this, R.string.height_number_error, Toast.LENGTH_SHORT).show();
				}else{
					PreferenceManager.saveInt("user_height", Integer.parseInt(editTextInt.getText().toString().trim()));
					finish();
				}
			}
		}
		if (currentString.equals("user_weight")) {
			if (editTextInt.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,
						R.string.update_user_info_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				// Inclusive range 20..175. For example, 19 and 176 are rejected, while 20 and 175
				// are saved.
				if(Integer.parseInt(editTextInt.getText().toString().trim())<20 || Integer.parseInt(editTextInt.getText().toString().trim())>175){
					Toast.makeText(SettingChangeUserInfo.this, R.string.weight_number_error, Toast.LENGTH_SHORT).show();
				}else{
					PreferenceManager.saveInt("user_weight", Integer.parseInt(editTextInt.getText().toString().trim()));
					finish();
				}
			}
		}
		if (currentString.equals("user_change_password")) {
			// Checks run in order: both fields non-empty, then each trimmed length within 6..15,
			// then the old password equal to the stored "user_password". Only then does the new
			// one replace it.
			if (editText.getText().toString().trim().equals("") || editTextTwo.getText().toString().trim().equals("")) {
				Toast.makeText(SettingChangeUserInfo.this,R.string.update_user_info_empty, Toast.LENGTH_SHORT).show();
			} else {
				
                // For example, a 5- or 16-character entry shows the password error and returns
                // without saving.
                if(editText.getText().toString().trim().length()<6 || editText.getText().toString().trim().length()>15)  {
                	Toast.makeText(getApplicationContext(), R.string.regist_password_error, Toast.LENGTH_SHORT).show();
                	return;
                }
                if(editTextTwo.getText().toString().trim().length()<6 || editTextTwo.getText().toString().trim().length()>15)  {
                	Toast.makeText(getApplicationContext(), R.string.regist_password_error, Toast.LENGTH_SHORT).show();
                	return;
                }
                String password = PreferenceManager.getString("user_password");
                // Compares the trimmed old password with the stored string. On a mismatch nothing
                // is saved and the screen stays open.
                if(editText.getText().toString().trim().equals(password)){
                	PreferenceManager.saveString("user_password", editTextTwo.getText().toString().trim());
                	finish();
                }else{
                	Toast.makeText(this, R.string.check_old_password, Toast.LENGTH_SHORT).show();
                	return;
                }
			}
		}
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		// Leaves without storing anything typed or any row tapped.
		finish();
	}

	@Override
	public void onClick(View v) {
		// A row tap moves the visible mark and updates flag. Nothing is stored until commit, so
		// going back discards the choice.
		if (v.getId() == R.id.sex_mal_line) {
			sexMalImage.setVisibility(View.VISIBLE);
			sexFmalImage.setVisibility(View.INVISIBLE);
			flag = true;
		}

		if (v.getId() == R.id.sex_fmal_line) {
			sexMalImage.setVisibility(View.INVISIBLE);
			sexFmalImage.setVisibility(View.VISIBLE);
			flag = false;
		}

	}
}
