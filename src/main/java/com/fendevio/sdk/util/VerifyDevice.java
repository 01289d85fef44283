/*
 * Classifies the device from Build properties as emulator (returns 1) or real device (returns 0),
 * using prefix and substring tests on the fingerprint, model, manufacturer, hardware, brand and
 * device, plus one context-based check.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测：1模拟器 0真机
 */
public class VerifyDevice {
    public static int verify(Context context) {
        // The conditions are OR-ed and short-circuit, so the first match returns 1; Util.isNox is
        // reached, and the context used, only when every Build test fails.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Util.isNox(context)) {
            return 1;
        }
        return 0;
    }
}
