package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
 * 浮点图标（带红点），加在游戏页面的DecorView上，可拖动，点击弹出菜单
 */
public class FloatViewImpl implements View.OnTouchListener, View.OnClickListener {

    //切换账号回调
    public static OnLogoutListener logoutlistener;

    Activity activity;
    View floatLayout;
    ImageView ivIcon;
    ImageView ivRed;
    PopupWindow menuWindow;
    View menuUser, menuEvent, menuTips;

    //浮点位置（像素）
    int x, y;
    //是否靠右边
    boolean isRight;
    float downX, downY;
    int startX, startY;
    boolean moved;
    int touchSlop;

    FloatViewImpl(Activity activity) {
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        floatLayout = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_float_view"), null);
        ivIcon = (ImageView) floatLayout.findViewById(MResource.getIdByName(activity, "id", "float_iv_icon"));
        ivRed = (ImageView) floatLayout.findViewById(MResource.getIdByName(activity, "id", "float_iv_red"));
        ivIcon.setOnTouchListener(this);
        ivIcon.setOnClickListener(this);
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        View menu = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_float_menu"), null);
        menuUser = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_user"));
        menuEvent = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_event"));
        menuTips = menu.findViewById(MResource.getIdByName(activity, "id", "float_menu_tips"));
        menuUser.setOnClickListener(this);
        menuEvent.setOnClickListener(this);
        menuTips.setOnClickListener(this);
        menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuWindow.setBackgroundDrawable(new ColorDrawable(0));
        menuWindow.setOutsideTouchable(true);

        //初始位置：左边，屏幕三分之一高度
        moveTo(0, activity.getResources().getDisplayMetrics().heightPixels / 3);
    }

    /**
     * 隐藏浮点（支付等待页调用）
     */
    public static void hidFloat() {
        FloatWindowManager.getInstance().hideFloat();
    }

    void show() {
        //加在游戏页面自己的窗口上
        if (floatLayout.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatLayout,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        floatLayout.setVisibility(View.VISIBLE);
    }

    void hide() {
        menuWindow.dismiss();
        floatLayout.setVisibility(View.GONE);
    }

    void remove() {
        menuWindow.dismiss();
        ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
    }

    void setRedPrompt(boolean show) {
        ivRed.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void moveTo(int newX, int newY) {
        x = newX;
        y = newY;
        floatLayout.setX(x);
        floatLayout.setY(y);
    }

    /**
     * 按当前屏幕大小把浮点放回边缘
     */
    void checkPosition(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = floatLayout.getMeasuredWidth();
        int h = floatLayout.getMeasuredHeight();
        int newY = Math.max(0, Math.min(y, dm.heightPixels - h));
        moveTo(isRight ? dm.widthPixels - w : 0, newY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = x;
                startY = y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    moved = true;
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    //松手后贴到最近的边
                    isRight = x + floatLayout.getMeasuredWidth() / 2 > activity.getResources().getDisplayMetrics().widthPixels / 2;
                    checkPosition(activity);
                } else {
                    v.performClick();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivIcon) {
            menuWindow.showAsDropDown(ivIcon);
            return;
        }
        menuWindow.dismiss();
        if (v == menuUser) {
            //打开用户中心即视为已读消息
            SaveUserInfoManager.getInstance(activity).saveFloatRed(true, activity);
            SaveUserInfoManager.getInstance(activity).saveMessageTime(activity, String.valueOf(System.currentTimeMillis()));
            FloatWindowManager.getInstance().setRedPrompt(false);
            String url = LoginMsgConfig.MAIN_URL != null ? LoginMsgConfig.MAIN_URL.getUser_center_url() : null;
            FloatDetailed.jumpFloatDetailed(activity, url);
        } else if (v == menuEvent) {
            activity.startActivity(new Intent(activity, ExclusiveEventActivity.class));
        } else if (v == menuTips) {
            activity.startActivity(new Intent(activity, MoreTipsActivity.class));
        }
    }
}
