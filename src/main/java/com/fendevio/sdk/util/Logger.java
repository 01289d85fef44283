/*
 * Writes debug messages to logcat under one tag, only while UConstants.isdebug is true.
 */
package com.fendevio.sdk.util;

import android.util.Log;

/**
 * 调试日志，WANCMS_DEBUG为1时输出
 */
public class Logger {
    private static final String TAG = "fendevio_sdk";

    public static void msg(String msg) {
        if (UConstants.isdebug) {
            // String.valueOf turns a null message into the text null.
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
