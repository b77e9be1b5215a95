/*
 * Edits how phone call reminders alert: a master switch saved as "phone_remind" plus ring and
 * vibration rows, whose combination is saved as "phone_select_state" (4 none, 1 vibration, 2 ring,
 * 3 both). initView reads the device type from "save_de_info" to choose which rows are shown and
 * enabled, then restores the switch and the selection flags. clickRingImage and clickShockImage
 * hold the live choice; each row click flips them and saves immediately. Leaving by the action bar
 * back or the hardware back key saves the switch and state again, then finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.MyActionBar.OnActionBarListener;
import com.brinoto.jyou.watch.view.SwitchButton;

public class SettingPhoneRemindActivity extends BaseActivity implements OnActionBarListener,
		OnClickListener{

	private MyActionBar mActionBar;
	private int title ; 
	private TextView mTextView;
	private SwitchButton mSwitchButton;
	private ImageView ringImage, shockImage; // 铃声，震动的图片
	private RelativeLayout ringRelative, shockRelative;
    /**
     * Read once in initView, defaulting to 3 when nothing is stored, and reused by the switch
     * listener to re-apply the row enable pattern.
     */
    private int device;
	/**
	 * These flags are the real selection; the images only mirror them and every save derives the
	 * state number from them.
	 */
	private boolean clickRingImage = false;
	private boolean clickShockImage = false;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_value);
		// The shared set_value layout carries hints for both remind screens; this screen hides the
		// SMS one.
		findViewById(R.id.msg_hint).setVisibility(View.GONE);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTextView = (TextView) findViewById(R.id.ring_choose);
		mTextView.setText(title);
		ringImage = (ImageView) findViewById(R.id.check_ring);
		shockImage = (ImageView) findViewById(R.id.check_shock);
		ringRelative = (RelativeLayout) findViewById(R.id.ring);
		shockRelative = (RelativeLayout) findViewById(R.id.shock);
		
		// 1 shows only the vibration row, 2 only the ring row, 3 both; any other stored value
		// leaves the layout's own visibility and enabled states.
		device =  PreferenceManager.getInt("save_de_info", 3); //1：表示震动
		if (device == 1) {
			ringRelative.setVisibility(View.GONE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(false);
		}else if (device == 2) {
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.GONE);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(true);
		}else if (device == 3) {
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(true);
		}
		mSwitchButton = (SwitchButton) findViewById(R.id.swith_btn);
		boolean bool = PreferenceManager.getBoolean("phone_remind");
		if (bool) {
			mSwitchButton.setChecked(bool);
			// The default here is 0, which matches no branch: with the switch on but no saved
			// state, both flags stay false and the images keep the layout's look.
			int state = PreferenceManager.getInt("phone_select_state", 0);
			if (state == 4) {
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				clickShockImage = false;
			}else if (state == 1) {
				//震动
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = false;
				clickShockImage = true;
			}else if (state == 2) {
				//铃声
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = true;
				clickShockImage = false;				
			}else if (state == 3) {
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
				clickShockImage = true;
			}
		}else {
			// With the switch off, both rows are disabled and shown unselected while the flags
			// keep their false defaults.
			mSwitchButton.setChecked(bool);
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(false);
		}
		mSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Switching on selects both ways at once and re-applies the device enable pattern.
				// Switching off clears the images and disables the rows but leaves the flags,
				// which commit then ignores by saving 4.
				if (isChecked) {
					ringImage.setBackgroundResource(R.drawable.setting_choose_on);
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					clickRingImage = true;
					clickShockImage = true;
					if (device == 1) {
						ringRelative.setEnabled(true);
						shockRelative.setEnabled(false);
					}else if (device == 2) {
						ringRelative.setEnabled(false);
						shockRelative.setEnabled(true);
					}else if (device == 3) {
						ringRelative.setEnabled(true);
						shockRelative.setEnabled(true);
					}
				}else {
					ringImage.setBackgroundResource(R.drawable.setting_choose);
					shockImage.setBackgroundResource(R.drawable.setting_choose);
					ringRelative.setEnabled(false);
					shockRelative.setEnabled(false);
				}
			}
		});
		ringRelative.setOnClickListener(this);
		shockRelative.setOnClickListener(this);
		
	}
	/**
	 *  初始化titleBar
	 * @param title
	 */
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.hidenCommitView();
		mActionBar.setOnActionBarListener(this);		
	}

	@Override
	public void onActionBarCommitClicked() {
		if (mSwitchButton.isChecked()) {
			// 开关打开：按选中的铃声、震动保存
			PreferenceManager.saveInt("phone_select_state", clickRingImage && !clickShockImage ? 2 : !clickRingImage && clickShockImage ? 1 : 3);
		}else {
			PreferenceManager.saveInt("phone_select_state", 4);
		}
		// SettingMessageActivity shows this same key as its phone switch, so the two screens stay
		// in step.
		PreferenceManager.saveBoolean("phone_remind", mSwitchButton.isChecked());

		finish();	
	}

	@Override
	public void onActionBarBackClicked() {
		// Back is not a cancel: it commits exactly like the commit button.
		onActionBarCommitClicked();
	}

	/**
	 * 重写该方法用来监听手机的返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The hardware back key takes the same commit path and is consumed.
			onActionBarBackClicked();
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// At least one way always stays selected: removing the last one turns vibration back on
		// with a toast, whichever row was clicked.
		switch (v.getId()) {
		case R.id.ring:
			if (!clickRingImage) {
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);		
				clickRingImage = true;
			}else {
				ringImage.setBackgroundResource(R.drawable.setting_choose);							
				clickRingImage = false;
				// Ring was just cleared, so this holds exactly when vibration was already off;
				// vibration is then forced on.
				if (!clickRingImage && !clickShockImage) {
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}	
			}				
			break;
			
		case R.id.shock:
			if (!clickShockImage) {
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickShockImage = true;
			}else {
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickShockImage = false;
				// Clearing vibration while ring is off just turns vibration back on, so the pair
				// never ends up empty.
				if (!clickRingImage && !clickShockImage) {
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(), R.string.choose_reminder_way_shock, Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;		
		}
		
		//保存提醒状态    4 ：啥都不选； 1：震动； 2：铃声； 3： 同时选中
		if (!clickRingImage && clickShockImage) {
			PreferenceManager.saveInt("phone_select_state", 1);
		}else if (clickRingImage && !clickShockImage) {
			PreferenceManager.saveInt("phone_select_state", 2);
		}else if (clickRingImage && clickShockImage) {
			PreferenceManager.saveInt("phone_select_state", 3);
		}else if (!clickRingImage && !clickShockImage) {
			PreferenceManager.saveInt("phone_select_state", 4);
		}else {
			if (device == 1) {
				PreferenceManager.saveInt("phone_select_state", 1);
			}else if (device == 2) {
				PreferenceManager.saveInt("phone_select_state", 2);
			}
		}
	}
}
