package com.brinoto.jyou.watch;

import java.util.UUID;

/**
 * 手表的GATT服务、特征值及帮助页地址
 */
public class Constants {
	public static final UUID SAMPLE128_UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID SAMPLE128_UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	public static final UUID SAMPLE128_UUID_CHARACTERISTIC_RECIVE = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	public static final String HELP = "http://www.watchservice.example/help.html";
}
