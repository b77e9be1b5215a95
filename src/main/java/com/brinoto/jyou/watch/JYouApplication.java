/*
 * Runs once when the app process starts. It stores the application context and the system language
 * code in static fields, then sets up logging, preferences, the two Bluetooth managers and the
 * database. It then starts the update service, and starts the network-state service only when a
 * stored feedback text exists. On the first launch it also writes a set of default settings.
 * PreferenceManager.init has to run before the preference reads further down, and the static
 * getters return nothing useful until onCreate has run.
 */
package com.brinoto.jyou.watch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.watch.db.WatchDataBase;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.LogUtils;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.BLEConnectManager;

import java.util.Locale;

public class JYouApplication extends Application{

	/**
	 * Set in onCreate, so getAppContext and getAppResources depend on onCreate having run first.
	 */
	private static Context mContext;
	
	/**
	 * Public mutable fields that any code holding the Application instance can read and change.
	 */
	public boolean isScoll=false;
	public int curIndex=0;
	/**
	 * Starts as eleven zeros joined by dashes.
	 */
	public String heartData="0-0-0-0-0-0-0-0-0-0-0";
	public float heartStartX=0f;
	public float heartWidth=0f;
	public static String language;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		
		Locale locale = getResources().getConfiguration().locale;
		// getLanguage gives only the language code, for example "en" for an en_US locale.
		language= locale.getLanguage();
		
		Log.e("---> language:"+language);
		
		LogUtils.create(mContext);
		LogUtils.enableLog(true);

        // Must come before the getString and getBoolean calls below, which read from the store set
        // up here.
        PreferenceManager.init(mContext);
        
		MyBluetoothManager.init(mContext);		//蓝牙
		
		BLEConnectManager.init(mContext);       //手表Dfu升级

		new WatchDataBase(this);
		
		startService(new Intent(mContext, ApkUpdateService.class));
		
		// "".equals(...) is false for null, so a missing value also starts the service; only a
		// stored empty string skips it.
		if (!"".equals(PreferenceManager.getString("feedback_content"))) {
			startService(new Intent(mContext, ListenNetStateService.class));
		}

		
		// The flag is written inside the block, so these defaults are saved only once and later
		// launches keep the user's changes.
		if(!PreferenceManager.getBoolean("isNotFirst")){	//第一次打开APP初始化
			PreferenceManager.saveBoolean("isNotFirst", true);
			PreferenceManager.saveBoolean("phone_remind", true);
			PreferenceManager.saveInt("phone_select_state", 3);
			PreferenceManager.saveBoolean("message_remind", true);
			PreferenceManager.saveInt("message_select_state", 3);
			PreferenceManager.saveBoolean("find_phone", true);
			PreferenceManager.saveBoolean("take_photo", true);
			PreferenceManager.saveString("heart_remind", "152");
			PreferenceManager.saveString("sleep_noon", "12:00");
			PreferenceManager.saveString("sleep_noon_over", "14:00");
			PreferenceManager.saveString("sleep_night", "21:00");
			PreferenceManager.saveString("sleep_night_over", "08:00");
			
			PreferenceManager.saveBoolean("open", true);
			PreferenceManager.saveInt("sedentary_time", 0);
			
			PreferenceManager.saveBoolean("target_switch", true);
			PreferenceManager.saveInt("goal_step", 10000);
			
			//第三方软件
			PreferenceManager.saveBoolean("message_facebook", false);
			PreferenceManager.saveBoolean("message_line", false);
			PreferenceManager.saveBoolean("message_qq", true);
			PreferenceManager.saveBoolean("message_wechat", true);
			PreferenceManager.saveBoolean("message_skype", false);
			PreferenceManager.saveBoolean("message_twitter", false);
			PreferenceManager.saveBoolean("message_whatsapp", false);
			
			//手表开关
			PreferenceManager.saveBoolean("LP_SWITCH", true);
			PreferenceManager.saveBoolean("ZD_SWITCH", true);
			PreferenceManager.saveBoolean("WR_SWITCH", false);
			PreferenceManager.saveInt("WR_START_HOUR", 22);
			PreferenceManager.saveInt("WR_START_MINTUES", 0);
			PreferenceManager.saveInt("WR_END_HOUR", 8);
			PreferenceManager.saveInt("WR_END_MINTUES", 0);
			
		}
        // Sits outside the first-launch block, so it is reset to false on every launch.
        PreferenceManager.saveBoolean("disconnect_remind", false);

	}
	
	public static Context getAppContext() {
        return mContext;
    }
	public static Resources getAppResources() {
		return mContext.getResources();	
	}

	
}
