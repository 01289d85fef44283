/*
 * Keeps one shared loading dialog that each new show replaces, builds the endless spin used for
 * loading icons, and sizes SDK dialog windows to a share of the screen width.
 */
package com.fendevio.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载进度框，及SDK弹窗的窗口大小
 */
public class DialogUtil {
    /**
     * Only one progress dialog exists at a time; it keeps the Context it was created with until it
     * is dismissed.
     */
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back presses and outside taps cannot close it; only dismissDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog is already hidden, so isShowing reports false and the
            // next show starts fresh.
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 加载图标旋转动画
     */
    public static Animation rotaAnimation() {
        // Pivots at half the view's own width and height, so the view spins in place.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(1000);
        // Repeats until the caller clears or cancels the animation.
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }

    /**
     * 弹窗透明背景，宽度横屏为屏幕的1/2，竖屏为4/5
     */
    public static void fitWidth(Window window, Context context) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A 2400 px wide landscape screen gives a 1200 px window; a 1080 px wide portrait
            // screen gives 864 px.
            window.setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
