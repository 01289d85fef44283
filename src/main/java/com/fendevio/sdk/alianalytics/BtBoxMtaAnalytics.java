/*
 * Lazy singleton whose init only logs the package name of the given context, or "null" when the
 * context is null; nothing else is recorded.
 */
package com.fendevio.sdk.alianalytics;

import android.content.Context;

import com.fendevio.sdk.util.Logger;

/**
 * 重要事件统计（无统计库，仅记录日志）
 */
public class BtBoxMtaAnalytics {
    private static BtBoxMtaAnalytics instance;

    private BtBoxMtaAnalytics() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized BtBoxMtaAnalytics getInstance() {
        if (instance == null) {
            instance = new BtBoxMtaAnalytics();
        }
        return instance;
    }

    public void init(Context context) {
        Logger.msg("MTA init:" + (context == null ? "null" : context.getPackageName()));
    }
}
