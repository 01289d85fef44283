package com.fendevio.sdk.floatwindow;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;

/**
 * 通用网页（用户协议、注册说明等），extra "url" 和 "title_general_purpose"
 */
public class FloatWebActivity extends Activity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    ImageView ivBack;
    TextView tvChargeTitle;
    int end = 100, start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "web_activity"));
        initView();
        initWeb();
        tvChargeTitle.setText(getIntent().getStringExtra("title_general_purpose"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void initView() {
        webView = (WebView) findViewById(MResource.getIdByName(this, "id", "web_view"));
        progressBar = (ProgressBar) findViewById(MResource.getIdByName(this, "id", "web_progress_bar"));
        ivBack = (ImageView) findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        ivBack.setOnClickListener(this);
    }

    private void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == end) {
                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient());
    }

    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }
}
