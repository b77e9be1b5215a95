package com.brinoto.upgrade;

import android.content.Context;

/**
 * 手表固件升级的连接管理
 */
public class BLEConnectManager {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}
}
