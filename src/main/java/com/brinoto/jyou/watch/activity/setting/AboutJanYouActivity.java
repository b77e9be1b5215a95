/*
 * Shows an about screen with the app version and two tappable contact entries, one opening a
 * website and one placing a phone call.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.view.MyActionBar;

public class AboutJanYouActivity extends BaseActivity implements MyActionBar.OnActionBarListener, View.OnClickListener{
	private int title;
	private TextView mAppVersion,mMyWeb,mMyPhone;
	private MyActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_janyou);
		// The title resource id comes from the ring_remind extra and is 0 when the caller sets
		// none.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
		mAppVersion = (TextView) findViewById(R.id.app_version_about);
		mMyWeb = (TextView) findViewById(R.id.my_web);
		mMyPhone = (TextView) findViewById(R.id.my_phone);
		mMyWeb.setOnClickListener(this);
		mMyPhone.setOnClickListener(this);
		
		PackageManager pm = getPackageManager();
		try {
			// Reads this app's own versionName. If NameNotFoundException is thrown, the stack
			// trace is printed and the version text keeps whatever the layout set.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			mAppVersion.setText("JanYou v"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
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
	public void onClick(View v) {
		if (v.getId()==R.id.my_web) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(R.string.website)));
			startActivity(intent);
		}
		if (v.getId()==R.id.my_phone) {
			Intent intent = new Intent();
			// ACTION_CALL starts the call at once instead of opening the dialer, which Android
			// allows only when the CALL_PHONE permission is granted.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"+getResources().getString(R.string.phone_number)));
			startActivity(intent);
		}
		
	}
}
