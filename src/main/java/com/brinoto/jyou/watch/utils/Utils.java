package com.brinoto.jyou.watch.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.service.WatchService;

import java.net.ProxySelector;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * 工具类：日期、手表命令字节、步数换算、网络请求等
 */
public class Utils {

	/** 步长占身高的比例 */
	private static final double STRIDE_RATE = 0.45;

	private static int getHeight() {
		int height = PreferenceManager.getInt("user_height", 0);
		return height > 0 ? height : 170;
	}

	private static int getWeight() {
		int weight = PreferenceManager.getInt("user_weight", 0);
		return weight > 0 ? weight : 60;
	}

	/** 步数换算为公里：步长 = 身高(cm) * 0.45 */
	public static double StepToDistance(int step) {
		return StepToDistance((double) step);
	}

	public static double StepToDistance(double step) {
		return step * getHeight() * STRIDE_RATE / 100000.0;
	}

	/** 步数换算为千卡：体重(kg) * 公里 * 1.036 */
	public static double StepToKCalo(int step) {
		return getWeight() * StepToDistance(step) * 1.036;
	}

	/** 步数换算为卡 */
	public static int StepToCalo(int step) {
		return (int) Math.round(StepToKCalo(step) * 1000);
	}

	public static String bytesToSpaceHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X ", b & 0xff));
		}
		return sb.toString().trim();
	}

	public static Date convertToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String convertToDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	public static String formatDate(Date date) {
		return convertToDateString(date);
	}

	public static String formatDateYmd(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	public static String getBeforeOneYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -1);
		return convertToDateString(calendar.getTime());
	}

	/** 睡眠时长(秒)对应的睡眠状态：1清醒 2浅睡 3深睡 */
	public static int formatSleepState(int sleepTime) {
		if (sleepTime > 32400) {
			return 3;
		}
		return sleepTime >= 18000 ? 2 : 1;
	}

	/** 两个HH:mm之间的秒数，跨过零点时按第二天计算 */
	public static int timeToInt(String startTime, String endTime) {
		int start = secondOfDay(startTime);
		int end = secondOfDay(endTime);
		return end > start ? end - start : end + 24 * 3600 - start;
	}

	private static int secondOfDay(String time) {
		String[] hm = time.split(":");
		return Integer.parseInt(hm[0].trim()) * 3600 + Integer.parseInt(hm[1].trim()) * 60;
	}

	/** 按屏幕宽度(以720为基准)换算字号和线宽 */
	public static float getFontSize(Context context, int size) {
		return size * context.getResources().getDisplayMetrics().widthPixels / 720f;
	}

	/** 手表命令：第0位命令字，1-4位和5-8位为两个大端整数，共20字节 */
	public static byte[] intToByte(byte command, int first, int second) {
		byte[] data = new byte[20];
		data[0] = command;
		for (int i = 0; i < 4; i++) {
			data[1 + i] = (byte) (first >> (24 - 8 * i));
			data[5 + i] = (byte) (second >> (24 - 8 * i));
		}
		return data;
	}

	/** 同步时间命令：本地时间自1970年起的秒数 */
	public static byte[] dateToByte() {
		long now = System.currentTimeMillis();
		int seconds = (int) ((now + TimeZone.getDefault().getOffset(now)) / 1000);
		return intToByte((byte) 2, 0, seconds);
	}

	/** 用户ID命令 */
	public static byte[] getUserIdByte(String userId) {
		int id = 0;
		try {
			id = Integer.parseInt(userId);
		} catch (NumberFormatException e) {
			Log.d("---> user id is not a number:" + userId);
		}
		return intToByte((byte) 51, 0, id);
	}

	/** 号码每3、4位加空格：138 1234 5678 */
	public static String getSpacedPhoneNumber(String number) {
		return groupPhoneNumber(number, " ");
	}

	/** 号码加上+86 */
	public static String getCountryCodePhoneNumber(String number) {
		return "+86" + number;
	}

	/** 号码每3、4位加横线：138-1234-5678 */
	public static String getDashedPhoneNumber(String number) {
		return groupPhoneNumber(number, "-");
	}

	private static String groupPhoneNumber(String number, String separator) {
		if (number.length() <= 7) {
			return number;
		}
		return number.substring(0, 3) + separator + number.substring(3, 7) + separator + number.substring(7);
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hidInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 本应用的辅助功能服务是否已开启 */
	public static boolean isAccessibilitySettingsOn(Context context) {
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return services != null && services.contains(context.getPackageName() + "/");
	}

	public static boolean isNotificationEnabled(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		return manager.areNotificationsEnabled();
	}

	/** 帮助页为英文，中文环境不显示 */
	public static boolean isShowHelp(Context context) {
		return !"zh".equals(JYouApplication.language);
	}

	public static void startWatchService(Context context) {
		context.startService(new Intent(context, WatchService.class));
	}

	/** POST表单，返回响应正文；失败返回null */
	public static String executeHttpPost(HttpPost httpPost, List<NameValuePair> pairs) {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("---> http post failed:" + e.toString());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
