/*
 * Activity that shows a header and a web view, either for the user center or for a one-off event
 * page. The launcher passes a URL in the intent. onCreate fixes the orientation, sets the layout,
 * builds the header and web helpers, and then picks the title and URL. A static flag in
 * FloatDetailedConfig selects event mode, and that mode keeps the passed URL as it is. The back
 * key always closes the page, and the web helper's destroy runs when the activity is destroyed.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.main.MainHeadView;
import com.fendevio.sdk.view.main.MainWebView;

/**
 * 浮点详情页（用户中心、活动广告），网页由MainWebView加载
 */
public class FloatDetailed extends FragmentActivity {

    /**
     * Used by both the launcher and initData, so both read the same extra name.
     */
    public static final String URL_KEY = "url";

    public MainWebView mainWebView;
    public MainHeadView mainHeadView;

    /**
     * 跳转浮点详情
     * @param activity
     * @param url 要打开的地址，为空时打开用户中心
     */
    public static void jumpFloatDetailed(Activity activity, String url) {
        Intent intent = new Intent(activity, FloatDetailed.class);
        intent.putExtra(URL_KEY, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        // MainWebView looks its views up in this activity, so the layout is set first.
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_float_detailed"));
        mainHeadView = new MainHeadView(this);
        mainWebView = new MainWebView(this);
        initData();
    }

    private void initData() {
        String url = getIntent().getStringExtra(URL_KEY);
        if (FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG) {
            //单独打开的网址（活动广告）
            FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG = false;
            mainHeadView.setTitle("活动详情");
        } else {
            mainHeadView.setTitle("用户中心");
            // An empty or missing URL is replaced by the configured user center address. If the
            // config is also missing, a null URL is passed on.
            if (TextUtils.isEmpty(url) && LoginMsgConfig.MAIN_URL != null) {
                url = LoginMsgConfig.MAIN_URL.getUser_center_url();
            }
        }
        mainWebView.setWebUrl(url);
    }

    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closes the page directly instead of stepping back through web history.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainWebView.destroy();
    }
}
