/*
 * Asks the server about an app update by posting the installed version code with brand,
 * manufacturer and package name. It returns the reply string from Utils.executeHttpPost unparsed,
 * so reading the answer is left to the caller.
 */
package com.brinoto.jyou.watch.net;

import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class APKManager {
	/**
	 * 查询更新的APK
	 * @param version_code 版本号
	 * @param apk_brand  品牌
	 * @param apk_manufacturer 制造商
	 * @param apk_packge_name 包名
	 * @return
	 */
	public static String getUpdateApk(int version_code, String apk_brand,
			String apk_manufacturer, String apk_packge_name) {
		String url = "http://www.watchservice.example/qt/api.action";
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("m", "GetUpdateApkUrl"));
		// The version code goes as its decimal text, so 37 is sent as "37"; the other three
		// strings are sent as given.
		pairs.add(new BasicNameValuePair("apkVersion", String
				.valueOf(version_code)));
		pairs.add(new BasicNameValuePair("apkBrand", apk_brand));
		pairs.add(new BasicNameValuePair("apkManufacture", apk_manufacturer));
		pairs.add(new BasicNameValuePair("apkPackageName", apk_packge_name));
		String json = Utils.executeHttpPost(httpPost, pairs);
		return json;
	}
}
