/*
 * Stores and reads app settings and the signed-in user's profile in the private shared preferences
 * file "JYou_data". init opens that file once and keeps it in a static field that every other
 * method uses, so init must run first. Writers use commit, which writes to disk before returning,
 * and readers supply defaults for missing keys. The profile is saved by two writers, one for
 * account id, name and password and one for the remaining fields. getUserInfo reads both sets
 * back, together with the stored photo.
 */
package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.brinoto.jyou.watch.model.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PreferenceManager {
	 private static SharedPreferences preference = null;

	public static  void init(Context context) {
		
		// Later calls keep the first preferences object, whatever context they pass.
		if (preference == null) {

			preference = context.getSharedPreferences(
					"JYou_data", Context.MODE_PRIVATE);
		}
	}

	/**
	 * 保存 网络用户信息
	 * 
	 * @param user_net_id
	 * @param user_name
	 * @param user_password
	 */
	public static void saveNetUsertoPreferences(String user_net_id,String user_name,
			String user_password) {
		// Stores the account fields; the profile fields saved by saveUserInfotoPreferences stay as
		// they are.
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("user_net_id", user_net_id);
		editor.putString("user_password", user_password);
		editor.putString("user_name",user_name);
		editor.commit();
	}

	/**
	 * 保存 网络用户信息
	 * 
	 * @param user_name
	 */
	public static void saveNetUsertoPreferences(String user_name) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("user_name", user_name);
		editor.commit();
	}
	/**
	 * 保存数据库用户 信息
	 * 
	 * @param user
	 */
	public static void saveUserInfotoPreferences(User user) {
		// Leaves user_net_id and user_password untouched; only the account writer sets them.
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("user_name", user.getUserName());
		editor.putString("user_nick_name", user.getUserNickName());
		editor.putString("user_email", user.getEmail());
		editor.putString("user_phone", user.getPhone());
		editor.putBoolean("user_sex", user.isSex());
		editor.putInt("user_age", user.getAge());
		editor.putInt("user_height", user.getHeight());
		editor.putInt("user_weight", user.getWeight());
		editor.putString("user_create_time", user.getCreateTime());
		editor.commit();
	}

	/**
	 * 保存key,value
	 * 
	 * @param key
	 * @param other
	 */
	public static void saveString(String key, String other) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(key, other);
		editor.commit();
	}

	/**
	 * 获取string类型信息
	 * 
	 * @param key
	 */
	public static String getString(String key) {
		synchronized (key) {
			// Missing keys read as an empty string rather than null.
			return preference.getString(key, "");
		}
	}

	/**
	 * 保存键值为int类型
	 * 
	 * @param key
	 * @param other
	 */
	public static void saveInt(String key, int other) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(key, other);
		editor.commit();
	}

	public static void saveLong(String key, long value) {
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static int getInt(String key,int defaultVal){
		synchronized (key) {
			return preference.getInt(key, defaultVal);
		}
	}
	
	public static int getInt(String key) {
		// A missing key returns 0, the same as getInt(key, 0).
		return preference.getInt(key, 0);
	}

	public static long getLong(String key) {
		return preference.getLong(key, 0);
	}

	public static String getHEXMAC(){
		return getString("wechat_watch_mac_hex") ;
	}
	
	public static void saveBoolean(String key,Boolean flag){
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(key, flag);
		editor.commit();
	}
	public static boolean getBoolean(String key){
		synchronized (key) {
			// A missing key reads as false.
			return preference.getBoolean(key, false);
		}
		
	}
	/**
	 * 获取用户所有信息
	 */
	public static User getUserInfo() {
		// Missing string fields come back as null, numbers as 0 and sex as false.
		User user = new User();
		user.setId(preference.getString("user_net_id", null));
		user.setPassword(preference.getString("user_password", null));
		user.setUserName(preference.getString("user_name", null));
		user.setUserNickName(preference.getString("user_nick_name", null));
		user.setEmail(preference.getString("user_email", null));
		user.setPhone(preference.getString("user_phone", null));
		user.setSex(preference.getBoolean("user_sex", false));
		user.setAge(preference.getInt("user_age", 0));
		user.setHeight(preference.getInt("user_height", 0));
		user.setWeight(preference.getInt("user_weight", 0));
		user.setCreateTime(preference.getString("user_create_time", null));
		// The photo comes from the "image" key that saveImage writes, decoded with the same
		// URL_SAFE Base64 flag used to encode it.
		String image = preference.getString("image","");
		byte[] base64Bytes = Base64.decode(image.getBytes(), Base64.URL_SAFE);
		user.setPhoto(base64Bytes);
		return user;
	}
	
	/**
	 * 获取用户ID
	 */
	public static String getUserNetId(){
		synchronized ("user_net_id") {
			return preference.getString("user_net_id", "");
		}
		
	}
	/**
	 * 保存 图片信息是字符序列
	 */
	public static void saveImage(byte[] mybyte) {
		// Any failure is swallowed and leaves the previous image in place. For example, bytes that
		// BitmapFactory cannot decode give a null bitmap, whose compress call throws before
		// anything is written.
		try {
			SharedPreferences.Editor editor = preference.edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap mybitmap = BitmapFactory.decodeByteArray(mybyte, 0,mybyte.length);
				// Re-encodes at JPEG quality 30 out of 100, so what is stored is this recompressed
				// copy rather than the input bytes.
				mybitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
			byte[] b = baos.toByteArray();

			String imageBase64 = new String(Base64.encode(b, Base64.URL_SAFE));
			editor.putString("image", imageBase64);
			editor.commit();
			baos.close();

		} catch (Exception e) {

		}
	}

	public static Drawable getImage() {
		Drawable drawable = null;
		// Returns null if reading or decoding the stored image fails.
		try {
			String image = preference.getString("image","");
			byte[] base64Bytes = Base64.decode(image.getBytes(), Base64.URL_SAFE);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			drawable = Drawable.createFromStream(bais, "image");
			bais.close();
		} catch (Exception e) {

		}
		return drawable;
	}


	public static boolean isX7(){
		// True when the saved watch_name contains "H10", or when save_de_have_heart has been saved
		// as false; a missing save_de_have_heart counts as true.
		boolean isH10=PreferenceManager.getString("watch_name").contains("H10");
		boolean haveHeart=preference.getBoolean("save_de_have_heart", true);
		return isH10||!haveHeart;
	}
}
