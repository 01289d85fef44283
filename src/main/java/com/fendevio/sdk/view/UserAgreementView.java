/*
 * Web page shown inside the login flow. The constructor inflates a named layout, loads a URL into
 * its WebView with JavaScript and DOM storage enabled, and sizes the rl_login container from
 * screen width and orientation. Back navigation belongs to the host, which attaches a listener to
 * back31 through setBackOnclik. The package-private constructor lets subclasses swap in a
 * different layout and URL.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

/**
 * 用户协议页面，由 LoginActivity 压栈显示，back31 返回
 */
public class UserAgreementView extends BaseView {

    private Context context;
    private ImageView back31;

    public UserAgreementView(Context context) {
        this(context, "wancms_user_agreement", UConstants.getInstance().getUserAgreementUrl());
    }

    UserAgreementView(Context context, String layout, String url) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        content_view = inflater.inflate(MResource.getIdByName(context, "layout", layout), null);
        back31 = content_view.findViewById(MResource.getIdByName(context, "id", "back31"));
        WebView webView = content_view.findViewById(MResource.getIdByName(context, "id", "web_view"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // Orientation is read once here, so a later rotation does not resize the layout.
        setLoginLayoutWidth(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setLoginLayoutWidth(boolean isLandscape) {
        RelativeLayout rl_login = content_view.findViewById(MResource.getIdByName(context, "id", "rl_login"));
        // Width is the full display width in pixels. Landscape takes half and portrait four
        // fifths; for example, 1080 px in portrait gives 864 and 2340 px in landscape gives 1170,
        // with integer division truncating any remainder.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (isLandscape) {
            rl_login.getLayoutParams().width = width * 1 / 2;
        } else {
            rl_login.getLayoutParams().width = width * 4 / 5;
        }
    }

    public void setBackOnclik(View.OnClickListener listener) {
        back31.setOnClickListener(listener);
    }

    /**
     * Nothing is handled here; back31 uses the listener passed to setBackOnclik.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public View getContentView() {
        return content_view;
    }
}
