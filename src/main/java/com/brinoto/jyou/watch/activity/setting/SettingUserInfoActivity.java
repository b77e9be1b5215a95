/*
 * Shows the signed-in user's profile read from PreferenceManager, lets each editable row open
 * SettingChangeUserInfo, replaces the avatar through the gallery or the camera plus a square crop,
 * and uploads the stored profile on commit. Views and texts are rebuilt in onResume, so values are
 * reread whenever the screen returns from an edit screen or a picker. The avatar runs through
 * showDialog, then onActivityResult with the gallery or camera code, then startPhotoZoom, then
 * onActivityResult with the crop code and getImageToView. Upload results reach mHandler on the UI
 * thread, which closes the progress dialog and finishes on success.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.thread.netThread.UploadUserInfo;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SettingUserInfoActivity extends BaseActivity implements
		MyActionBar.OnActionBarListener, View.OnClickListener {

	private MyActionBar mActionBar;
	private RelativeLayout mChangePassWord;
	/* 再用户信息界面的头像前面更换啊 */
	private ImageView userLogo;
	/* 用户名 */
	private RelativeLayout userName;
	private TextView userNameText;
	/* 昵称 */
	private RelativeLayout userNickName;
	private TextView userNickNameText;
	/* 邮箱 */
	private RelativeLayout userEmail;
	private TextView userEmailText;
	/* 手机号 */
	private RelativeLayout userPhone;
	private TextView userPhoneText;
	/* 性别 */
	private RelativeLayout userSex;
	private TextView userSexText;
	/* 年龄 */
	private RelativeLayout useAge;
	private TextView userAgeText;
	/* 身高 */
	private RelativeLayout userHeight;
	private TextView userHeightText;
	/* 体重 */
	private RelativeLayout userWeight;
	private TextView userWeightText;
	/* 设置头像 */
	private RelativeLayout userPhoto;

	private int title;
	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 1;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 0;
	/* 用来标识头像裁剪之后返回的数据 */
	private static final int RESULT_REQUEST_CODE = 2;

	/**
	 * The camera capture is written under this name in the public DCIM directory, and
	 * onActivityResult rebuilds the same path to crop it, so both places must use the same name.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * Rebuilt by createProgressDialog on every initView; commit shows it and mHandler dismisses
	 * it.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_info_value);
		// The extra carries a string resource id used as the title; loading the views is left to
		// onResume.
		title = getIntent().getIntExtra("ring_remind", 0);
		setActionBar(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again after each return from SettingChangeUserInfo or a
		// picker, so the row texts show whatever PreferenceManager holds at that moment.
		initView();
	}

	// Handler
	public Handler mHandler = new Handler() {
		// Created in a field initializer on the UI thread, so messages are handled there. Any
		// message dismisses the dialog. what 1 shows the success toast and finishes, what 2 shows
		// the failure toast and stays open so the user can try again, and other values only close
		// the dialog.
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(),
						R.string.update_userInfo_success, Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			if (msg.what == 2) {
				Toast.makeText(getApplicationContext(),
						R.string.update_userInfo_fail, Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	// 更新头像后的提示返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks, captures or crops do nothing. A gallery result crops the returned Uri.
		// A camera result rebuilds the DCIM file path that showDialog set as EXTRA_OUTPUT, or
		// shows the find_sd toast when no sd card is present.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (Utils.hasSdcard()) {
					File path = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File tempFile = new File(path, IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, getResources().getString(R.string.find_sd),
							Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// The crop result carries the bitmap in its extras because startPhotoZoom asks for
				// return-data.
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		// The user object is loaded once per resume and feeds every text below.
		User user = PreferenceManager.getUserInfo();
		userPhoto = (RelativeLayout) findViewById(R.id.user_photo);
		userLogo = (ImageView) findViewById(R.id.user_logo);
		/* 用户名 */
		userName = (RelativeLayout) findViewById(R.id.user_name);
		userNickName = (RelativeLayout) findViewById(R.id.user_nick_name);
		/* 邮箱 */
		userEmail = (RelativeLayout) findViewById(R.id.user_emial);
		/* 手机号 */
		userPhone = (RelativeLayout) findViewById(R.id.user_phone);
		/* 性别 */
		userSex = (RelativeLayout) findViewById(R.id.user_sex);
		/* 年龄 */
		useAge = (RelativeLayout) findViewById(R.id.user_age);
		/* 身高 */
		userHeight = (RelativeLayout) findViewById(R.id.user_height);
		/* 体重 */
		userWeight = (RelativeLayout) findViewById(R.id.user_weight);
		/* 密码 */
		mChangePassWord = (RelativeLayout) findViewById(R.id.change_password);
		userNameText = (TextView) findViewById(R.id.user_name_text);
		userNickNameText = (TextView) findViewById(R.id.user_nick_name_text);
		userEmailText = (TextView) findViewById(R.id.user_email_text);
		userPhoneText = (TextView) findViewById(R.id.user_phone_text);
		userSexText = (TextView) findViewById(R.id.user_sex_text);
		userAgeText = (TextView) findViewById(R.id.user_age_text);
		userHeightText = (TextView) findViewById(R.id.user_height_text);
		userWeightText = (TextView) findViewById(R.id.user_weight_text);
		// Shows the avatar kept in PreferenceManager; getImageToView stores new avatars through
		// saveImage.
		userLogo.setBackgroundDrawable(PreferenceManager.getImage());
		userNameText.setText(user.getUserName());
		// A missing or empty nickname falls back to the user name.
		if (user.getUserNickName() == null
				|| user.getUserNickName().equals("")) {
			userNickNameText.setText(user.getUserName());
		} else {
			userNickNameText.setText(user.getUserNickName());
		}
		userEmailText.setText(user.getEmail());
		userPhoneText.setText(user.getPhone());

		// isSex true shows the male string and false the female one.
		userSexText
				.setText(user.isSex() ? getResources().getString(
						R.string.sex_mal) : getResources().getString(
						R.string.sex_fmal));
		// Appending "" turns each value into a String so the String overload of setText is used;
		// if a getter returns int, setText(int) would instead look up a resource id.
		userAgeText.setText(user.getAge() + "");
		userHeightText.setText(user.getHeight() + "");
		userWeightText.setText(user.getWeight() + "");

		// Only these rows take clicks, so the user name and email rows are display only.
		userPhoto.setOnClickListener(this);
		userNickName.setOnClickListener(this);
		userPhone.setOnClickListener(this);
		userSex.setOnClickListener(this);
		useAge.setOnClickListener(this);
		userHeight.setOnClickListener(this);
		userWeight.setOnClickListener(this);
		mChangePassWord.setOnClickListener(this);
		// Built here rather than in onCreate, so each resume replaces the old dialog with a new
		// one; commit relies on this having run first.
		createProgressDialog();

	}

	

	private void setActionBar(int title) {
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.setTitle(title);
		mActionBar
				.showCommitView(R.drawable.setting_user_info_save_button);
		mActionBar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarCommitClicked() {
		// Uploads the profile as stored in PreferenceManager, not the on-screen texts; mHandler
		// closes the dialog and finishes on success.
		progressDialog.show();
		User user = PreferenceManager.getUserInfo();
		new UploadUserInfo(getApplicationContext(), user, mHandler).start();
	}

	@Override
	public void onActionBarBackClicked() {
		// Back leaves without uploading.
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each edit row opens SettingChangeUserInfo with a title resource under "ring_remind", the
		// same key this screen reads in onCreate, and a key under "user" that names the field to
		// edit.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.user_photo:
			showDialog();
			break;
		case R.id.user_nick_name:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_nick_name);
			intent.putExtra("user", "user_nick_name");
			startActivity(intent);
			break;
		case R.id.user_phone:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_phone);
			intent.putExtra("user", "user_phone");
			startActivity(intent);
			break;
		case R.id.user_sex:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_sex);
			intent.putExtra("user", "user_sex");
			startActivity(intent);
			break;
		case R.id.user_age:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_age);
			intent.putExtra("user", "user_age");
			startActivity(intent);
			break;
		case R.id.user_height:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_height);
			intent.putExtra("user", "user_height");
			startActivity(intent);
			break;
		case R.id.user_weight:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.user_weight);
			intent.putExtra("user", "user_weight");
			startActivity(intent);
			break;
		case R.id.change_password:
			intent.setClass(this, SettingChangeUserInfo.class);
			intent.putExtra("ring_remind", R.string.change_password);
			intent.putExtra("user", "user_change_password");
			startActivity(intent);
			break;
		}
	}

	private void createProgressDialog() {
		// Not cancelable, so the user cannot close it while an upload runs; only mHandler
		// dismisses it.
		progressDialog = new Dialog(this, R.style.loading_dialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(false);
	}

	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.set_logo)
				.setItems(getResources().getStringArray(R.array.select_pic),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 starts a gallery pick and item 1 a camera capture; other
								// indexes do nothing.
								switch (which) {
								case 0:
									Intent intentFromGallery = new Intent();
									intentFromGallery.setType("image/*");
									intentFromGallery
											.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentFromGallery,
											IMAGE_REQUEST_CODE);
									break;
								case 1:

									Intent intentFromCapture = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 判断存储卡是否可用，存储照片文件
									if (Utils.hasSdcard()) {
										File path = Environment
												.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
										intentFromCapture.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(path,
														IMAGE_FILE_NAME)));
									}
									// Without an sd card the capture starts with no output file
									// set, and onActivityResult then shows the find_sd toast
									// instead of cropping.
									startActivityForResult(intentFromCapture,
											CAMERA_REQUEST_CODE);
									break;
								}
							}
						})
				.setNegativeButton(R.string.logo_cancle,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 调用系统的图片库，剪辑所选图片
	 * 
	 * @param uri
	 */

	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1 selection scaled to 340 by 340 pixels. With return-data
		// set, the bitmap comes back inline in the result extras under "data", which
		// getImageToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 340);
		intent.putExtra("outputY", 340);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 获取剪切后的图片
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {

		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap from the crop result's "data" extra is both shown and stored.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the encoder ignores the quality argument 30.
			photo.compress(Bitmap.CompressFormat.PNG, 30, baos);
			// Saving here lets initView show the new avatar on later resumes through
			// PreferenceManager.getImage.
			PreferenceManager.saveImage(baos.toByteArray());
			userLogo.setBackgroundDrawable(drawable);
		}
	}

}
