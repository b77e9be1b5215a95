package com.brinoto.upgrade;

import android.os.Bundle;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;

/**
 * 手表固件升级界面
 */
public class UpgradeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);
	}
}
