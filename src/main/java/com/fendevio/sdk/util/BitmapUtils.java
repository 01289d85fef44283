/*
 * Chooses a base directory path for saved images, falling back from shared storage to app-specific
 * storage when shared storage cannot be written.
 */
package com.fendevio.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 图片保存路径
 */
public class BitmapUtils {
    /**
     * sd卡可写时返回sd卡根目录，否则返回应用目录
     */
    public static String getSDPath2(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                return sd.getPath();
            }
            // Reached when storage is mounted but its root is not writable; a null app directory
            // falls through to internal storage.
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }
}
