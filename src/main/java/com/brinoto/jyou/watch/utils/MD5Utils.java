package com.brinoto.jyou.watch.utils;

import java.security.MessageDigest;

/**
 * 密码的MD5摘要（32位小写十六进制）
 */
public class MD5Utils {
	public static String getResult(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
