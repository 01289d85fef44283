/*
 * Draws the Activity's window into a bitmap and writes it as a JPEG to a fixed folder under the
 * path from BitmapUtils. It then asks the media scanner to index the file so that gallery apps can
 * see it.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏并保存到相册
 */
public class ScreenshotUtil {

    public static Bitmap capture(Activity activity) {
        if (activity.getWindow() == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        // A window that has not been laid out yet has zero size, and createBitmap rejects zero
        // sizes.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Uses 4 bytes per pixel, so a 1080 x 2400 window takes about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws only this window's own views; the content of other windows is not captured.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File dir = new File(BitmapUtils.getSDPath2(context) + "/lecheng/saveImage");
        // An existing folder is accepted; only a failed attempt to create it throws.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdirs failed: " + dir);
        }
        File file = new File(dir, fileName);
        // An existing file with the same name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        boolean ok;
        try {
            // Quality 100 is the least lossy JPEG setting; JPEG does not keep transparency.
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        // Only a successful write is passed to the media scanner; a failed compress still leaves
        // the file on disk.
        if (ok) {
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        }
        return ok;
    }
}
