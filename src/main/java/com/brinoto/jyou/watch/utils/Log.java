/*
 * Thin facade that sends every message to LogUtils at error level. The tag overloads check DEBUG,
 * which is true; the single-argument ones always log.
 */
package com.brinoto.jyou.watch.utils;

public class Log {
    public static final boolean DEBUG = true;

    public static final String TAG = "xuehua";

    public static void d(String msg) {
            LogUtils.e(msg);
    }

    public static void e(String msg) {
            LogUtils.e(msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            LogUtils.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            LogUtils.e(tag, msg);
    }

}
