/*
 * Small Activity navigation helpers: finish with or without the exit animation, and start an
 * Activity with optional extras.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class JumpUtil {

    public static void back(Activity activity) {
        activity.finish();
    }

    /**
     * 弹窗页面关闭，无动画
     */
    public static void back2(Activity activity) {
        activity.finish();
        // Called right after finish so that the zero resources replace the exit transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void getInto(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the Activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
