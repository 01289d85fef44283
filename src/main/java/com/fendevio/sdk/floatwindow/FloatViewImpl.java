/*
 * Builds a small icon and a popup menu from layouts looked up by name, and adds the icon straight
 * to the host activity's decor view instead of a system overlay. FloatWindowManager owns each
 * instance and drives show, hide, remove and the red dot. Tapping the icon opens the menu under
 * it. Each menu choice closes the menu and then opens the user center, the event page or the tips
 * page. Opening the user center also marks messages as read and clears the dot everywhere.
 */
package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.ui.ExclusiveEventActivity;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.MoreTipsActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

/**
 * 浮点图标（带红点），加在游戏页面的DecorView上，点击弹出菜单
 */
public class FloatViewImpl implements View.OnClickListener {

    //切换账号回调
    public static OnLogoutListener logoutlistener;

    /**
     * The host page. FloatWindowManager compares it with the current page to decide whether this
     * float can be reused.
     */
    Activity activity;
    View floatLayout;
    ImageView ivIcon;
    ImageView ivRed;
    PopupWindow menuWindow;
    View menuUser, menuEvent, menuTips;

    FloatViewImpl(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so it joins the window only when show() adds it.
        floatLayout = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_float_view"), null);
        ivIcon = floatLayout.findViewById(MResource.getIdByName(activity, "id", "float_iv_icon"));
        ivRed = floatLayout.findViewById(MResource.getIdByName(activity, "id", "float_iv_red"));
        ivIcon.setOnClickListener(this);

        View menu = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_float_menu"), null);
        menuUser = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_user"));
        menuEvent = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_event"));
        menuTips = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_tips"));
        menuUser.setOnClickListener(this);
        menuEvent.setOnClickListener(this);
        menuTips.setOnClickListener(this);
        // Focusable, with a transparent background and outside touch enabled, so a tap outside the
        // menu or the back key closes it.
        menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuWindow.setOutsideTouchable(true);

        // Sets the first position; after rotation FloatWindowManager calls checkPosition again.
        checkPosition(activity);
    }

    /**
     * 隐藏浮点（支付等待页调用）
     */
    public static void hidFloat() {
        // Acts on whichever float the manager currently holds, on any page. The view stays
        // attached and comes back on the next applyOrShowFloatWindow.
        FloatWindowManager.getInstance().hideFloat();
    }

    /**
     * Attaches only while the view has no parent, so repeated calls only restore visibility and
     * never add the view twice.
     */
    void show() {
        //加在游戏页面自己的窗口上
        if (floatLayout.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatLayout,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        floatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the view attached so show() can bring it back. The menu is closed so it does not stay
     * open over a hidden icon.
     */
    void hide() {
        menuWindow.dismiss();
        floatLayout.setVisibility(View.GONE);
    }

    /**
     * Detaches from the decor view. The manager drops its reference right after, so a removed
     * instance is never shown again.
     */
    void remove() {
        menuWindow.dismiss();
        ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
    }

    void setRedPrompt(boolean show) {
        ivRed.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 按当前屏幕大小放到左边，屏幕三分之一高度
     */
    void checkPosition(Context context) {
        // Left edge, one third down, using integer division: on a display 1920 pixels tall Y
        // becomes 640.
        floatLayout.setX(0);
        floatLayout.setY(context.getResources().getDisplayMetrics().heightPixels / 3);
    }

    @Override
    public void onClick(View v) {
        // A tap on the icon only opens the menu, and the early return keeps the menu open.
        if (v == ivIcon) {
            menuWindow.showAsDropDown(ivIcon);
            return;
        }
        // Every menu choice closes the popup before it navigates.
        menuWindow.dismiss();
        if (v == menuUser) {
            //打开用户中心即视为已读消息
            SaveUserInfoManager.getInstance(activity).saveFloatRed(true, activity);
            // The current time is stored as the last-read mark. MessagePollingService passes this
            // stored time to its message-count query.
            SaveUserInfoManager.getInstance(activity).saveMessageTime(activity, String.valueOf(System.currentTimeMillis()));
            // Goes through the manager so the remembered flag is also cleared and the dot stays
            // off on later pages.
            FloatWindowManager.getInstance().setRedPrompt(false);
            // Null when the login config is not loaded. FloatDetailed repeats the same lookup when
            // it opens.
            String url = LoginMsgConfig.MAIN_URL != null ? LoginMsgConfig.MAIN_URL.getUser_center_url() : null;
            FloatDetailed.jumpFloatDetailed(activity, url);
        } else if (v == menuEvent) {
            activity.startActivity(new Intent(activity, ExclusiveEventActivity.class));
        } else if (v == menuTips) {
            activity.startActivity(new Intent(activity, MoreTipsActivity.class));
        }
    }
}
