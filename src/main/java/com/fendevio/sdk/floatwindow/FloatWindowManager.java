/*
 * Singleton that holds at most one FloatViewImpl, plus the red-dot flag that is remembered between
 * pages. Showing the float on a different activity first removes the old float, so the icon
 * follows the current page. The flag is applied again on every show, so a dot set while no float
 * existed still appears on the next page.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;

/**
 * 浮点管理：每个游戏页面一个浮点，挂在该页面自己的窗口上（无需悬浮窗权限）
 */
public class FloatWindowManager {

    private static FloatWindowManager instance;
    //当前显示的浮点
    FloatViewImpl floatView;
    //红点提示是否显示
    boolean redPrompt;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * 显示浮点，同一页面已有浮点时重新显示
     * @param activity 游戏页面
     */
    public void applyOrShowFloatWindow(Activity activity) {
        // For example, if the float is on page A and the call comes from page B, A's view is
        // detached and a new view is built for B.
        if (floatView != null && floatView.activity != activity) {
            floatView.remove();
            floatView = null;
        }
        if (floatView == null) {
            floatView = new FloatViewImpl(activity);
        }
        // Works both for a new float and for one that hideFloat made invisible.
        floatView.show();
        floatView.setRedPrompt(redPrompt);
    }

    /**
     * 移除浮点
     */
    public void inAppHideFloat() {
        if (floatView != null) {
            floatView.remove();
            floatView = null;
        }
    }

    /**
     * 隐藏浮点，下次applyOrShowFloatWindow时重新显示
     */
    void hideFloat() {
        if (floatView != null) {
            floatView.hide();
        }
    }

    /**
     * 横竖屏切换后把浮点放回屏幕边缘
     * @param context
     */
    public void checkHorizontalAndVertical(Context context) {
        if (floatView != null) {
            floatView.checkPosition(context);
        }
    }

    /**
     * 显示或隐藏红点
     * @param show
     */
    public void setRedPrompt(boolean show) {
        // Stored even when no float exists, so the next applyOrShowFloatWindow applies it.
        redPrompt = show;
        if (floatView != null) {
            floatView.setRedPrompt(show);
        }
    }
}
