package com.brinoto.jyou.watch.activity;

import android.os.Bundle;

import com.brinoto.jyou.R;

/**
 * 手表遥控拍照界面
 */
public class CameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_show);
	}
}
