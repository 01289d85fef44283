/*
 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels, or 0
 * when the resource id is not found.
 */
package com.fendevio.sdk.util;

import android.content.Context;

/**
 * 状态栏高度
 */
public class AppStatusUtil {
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
