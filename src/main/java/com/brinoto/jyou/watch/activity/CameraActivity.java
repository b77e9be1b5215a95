package com.brinoto.jyou.watch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 手表遥控拍照界面：打开时手表的拍照信号直接拍照，关闭后再次由WatchService打开
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private Camera camera;
	private SurfaceHolder holder;
	/** 上一张还在拍时不能再拍 */
	private boolean taking = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			takePicture();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_show);
		holder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.camera_take).setOnClickListener(this);
		findViewById(R.id.camera_exit).setOnClickListener(this);
		registerReceiver(receiver, new IntentFilter("com.brinoto.jyou.ACTION_TACKPICTURE"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCameraActive(false);
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("---> camera open failed:" + e);
			Toast.makeText(this, R.string.find_not_camera, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		setCameraActive(true);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/** 相机未打开时由WatchService打开此界面，打开后由WatchService通知此界面拍照 */
	private void setCameraActive(boolean active) {
		getSharedPreferences("OURINFO", 0).edit().putBoolean("cameraActive", active).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_take) {
			takePicture();
		} else {
			finish();
		}
	}

	private void takePicture() {
		if (camera == null || taking) {
			return;
		}
		taking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				taking = false;
				File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "JYou");
				File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
				try {
					dir.mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(data);
					}
					Toast.makeText(CameraActivity.this, R.string.camera_is_ok, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(CameraActivity.this, R.string.image_could_not_be_saved, Toast.LENGTH_SHORT).show();
				}
				c.startPreview();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (Exception e) {
			Log.e("---> camera preview failed:" + e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
