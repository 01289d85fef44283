/*
 * Forwards a warning message unchanged to Android's Log.w under the given tag.
 */
package com.mellerel.superutil;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
