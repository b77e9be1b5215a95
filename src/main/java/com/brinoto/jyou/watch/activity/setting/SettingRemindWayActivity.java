/*
 * Lets the user choose how the watch reminds them (ring, shock or both) and stores the choice as
 * one preference code. initView first reads the device kind ("save_de_info", default 3) to decide
 * which rows are shown. It then reads "select_state" (default 4) to set the two check marks and
 * the clickRingImage/clickShockImage flags. Row taps in onClick toggle those flags. The commit
 * button turns the flags back into a code, saves it, sends a broadcast and closes the screen.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingRemindWayActivity extends BaseActivity implements MyActionBar.OnActionBarListener, View.OnClickListener {
	
	private MyActionBar mActionBar;
	private int title;

	private ImageView ringImage;
	private ImageView shockImage;
	private RelativeLayout ringRelative,shockRelative;
		
	/**
	 * Current selection of each option: set from the stored code in initView, flipped by onClick
	 * and read by the commit handler.
	 */
	private boolean clickRingImage = false;
	private boolean clickShockImage = false;

	/**
	 * Device kind read from "save_de_info": 1 shows only the shock row, 2 only the ring row, 3
	 * both; any other value leaves the rows as inflated.
	 */
	private int device = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_way);
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		initView();
	}
	
	private void initView() {
		ringImage = (ImageView) findViewById(R.id.check_ring);
		shockImage = (ImageView) findViewById(R.id.check_shock_image);
		ringRelative = (RelativeLayout)findViewById(R.id.ring);
		shockRelative = (RelativeLayout)findViewById(R.id.shock);
		device = PreferenceManager.getInt("save_de_info", 3);
		if(device == 1){
			ringRelative.setVisibility(View.GONE);
			shockRelative.setVisibility(View.VISIBLE);
			shockImage.setImageResource(R.drawable.setting_choose_on);
			// Device 1 draws the shock mark as the image source, which is separate from the
			// background set from the stored code below; the shock row also stops taking clicks.
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(false);
		}else if(device == 2){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.GONE);	
			ringImage.setImageResource(R.drawable.setting_choose_on);
			ringRelative.setEnabled(false);
			shockRelative.setEnabled(true);
		}else if(device == 3){
			ringRelative.setVisibility(View.VISIBLE);
			shockRelative.setVisibility(View.VISIBLE);
			ringRelative.setEnabled(true);
			shockRelative.setEnabled(true);
		}
		// Stored code: 1 is shock only, 2 ring only, 3 both, and 4 neither, which is also the
		// default when nothing is saved. Each branch sets the backgrounds and flags to match, so
		// marks and flags agree before any tap.
		int state = PreferenceManager.getInt("select_state", 4);
		if (state == 4) {
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose);
			clickRingImage = false;
			clickShockImage = false;
		} else if (state == 1) {
			ringImage.setBackgroundResource(R.drawable.setting_choose);
			shockImage.setBackgroundResource(R.drawable.setting_choose_on);
			clickRingImage = false;
			clickShockImage = true;
		}else if (state == 2) {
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
		ringRelative.setOnClickListener(this);
		shockRelative.setOnClickListener(this);
	}
	
	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar.showCommitView(R.drawable.commit_btn);
		mActionBar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarCommitClicked() {
		// Maps the flags back to the same code initView reads; for example, ring off and shock on
		// saves 1.
		if (!clickRingImage && clickShockImage) {
			PreferenceManager.saveInt("select_state", 1);
		} else if (clickRingImage && !clickShockImage) {
			PreferenceManager.saveInt("select_state", 2);
		}else if (clickRingImage && clickShockImage) {
			PreferenceManager.saveInt("select_state", 3);
		}else if (!clickRingImage && !clickShockImage) {
			PreferenceManager.saveInt("select_state", 4);
		}else if(device == 1){
			PreferenceManager.saveInt("select_state", 1);
		}else if(device == 2){
			PreferenceManager.saveInt("select_state", 2);
		}else if(device == 3){
			PreferenceManager.saveInt("select_state", 3);
		}
		// The intent carries no extras; the new choice exists only in the preference saved just
		// above.
		Intent intent = new Intent("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ring:
			if (!clickRingImage) {
				ringImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickRingImage = true;
				
			} else {
				ringImage.setBackgroundResource(R.drawable.setting_choose);
				clickRingImage = false;
				
				if (!clickRingImage && !clickShockImage) {
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(),
							R.string.choose_reminder_way_shock,
							Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		case R.id.shock:
			if (!clickShockImage) {
				shockImage.setBackgroundResource(R.drawable.setting_choose_on);
				clickShockImage = true;
				
			} else {
				shockImage.setBackgroundResource(R.drawable.setting_choose);
				clickShockImage = false;
				
				if (!clickRingImage && !clickShockImage) {
					shockImage.setBackgroundResource(R.drawable.setting_choose_on);
					Toast.makeText(getApplicationContext(),
							R.string.choose_reminder_way_shock,
							Toast.LENGTH_SHORT).show();
					clickShockImage = true;
				}
			}
			break;
		default:
			break;
		}
	}
}
