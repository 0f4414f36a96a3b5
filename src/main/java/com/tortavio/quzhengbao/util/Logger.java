/*
 * Thin wrappers over android.util.Log; the forms without a tag use the tag quzhengbao, log writes
 * at error level and logMessage at info.
 */
package com.tortavio.quzhengbao.util;

import android.util.Log;

/**
 * 日志工具，经 android.util.Log 输出
 */
public class Logger {
    private static final String TAG = "quzhengbao";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text null here; the other wrappers hand
        // their message to Log unchanged.
        Log.e(tag, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String msg, String tag) {
        Log.i(tag, msg);
    }
}
