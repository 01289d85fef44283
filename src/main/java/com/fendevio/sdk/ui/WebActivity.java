package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebActivity extends FragmentActivity implements View.OnClickListener {
    final String TAG = "WebActivity2";



    private void initData() {
        String url = getIntent().getStringExtra("urlKey");
        String title = getIntent().getStringExtra("titleKey");
        tvChargeTitle.setText(title);
        webView.loadUrl(url);
    }

    /**
     * Must run after initView, which finds webView, and after mHandler exists, since bridge calls
     * post to it.
     */
    private void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        // Software rendering stays on until a page finishes; PayWebViewClient.onPageFinished then
        // switches to hardware.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an HTTPS page never loads HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The page calls bridge methods on a WebView thread, not the main thread, which is why
        // payMoney and share go through mHandler.
        webView.addJavascriptInterface(new JsInterface(WebActivity.this), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is reset to 0 and hidden, so the next load starts from empty; any
                // other value shows the bar.
                if (newProgress == end) {
                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
        webView.setWebViewClient(new PayWebViewClient());
    }

    WebView webView;
    ProgressBar progressBar;
    TextView tvChargeTitle;
    ImageView ivBack;
    /**
     * Progress bounds compared against in onProgressChanged.
     */
    int end = 100, start = 0;

    private void initView() {
        webView = findViewById(MResource.getIdByName(this, "id", "web_view"));
        progressBar = findViewById(MResource.getIdByName(this, "id", "web_progress_bar"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (ivBack.getId() == view.getId()) {
            back();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "web_activity"));
        // mHandler is created before initWeb so bridge calls always find it. initData runs last so
        // settings and clients are in place before the first load.
        mHandler = new WebHandler(this);
        initView();
        initWeb();
        initData();
    }

    WebHandler mHandler;

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive.
     * what 100 loads the stored payment URL, and what 102 passes the JSON string to share.
     */
    public static class WebHandler extends Handler {


        WeakReference<WebActivity> reference;

        WebHandler(WebActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Reads the fields payMoney set just before posting; a second payMoney call
                    // before this message runs overwrites them.
                    reference.get().webPayMoney(reference.get().payMoneyType, reference.get().payMoneyUrl);
                    break;
                case 102:
                    if (msg.obj != null) {
                        reference.get().share((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Written by payMoney on the bridge thread and read by WebHandler on the main thread.
     */
    String payMoneyType, payMoneyUrl;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // Drops queued bridge messages so none reach the activity after its WebView is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes to back(), whatever the page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            JumpUtil.back(WebActivity.this);
        }
    }

    private class JsInterface {

        Context context;

        JsInterface(Context context) {

            this.context = context;

        }

        @JavascriptInterface
        public void payMoney(String payType, String payUrl) {
            payMoneyType = payType;
            payMoneyUrl = payUrl;
            Message message = new Message();
            message.what = 100;
            mHandler.sendMessage(message);
        }

        /**
         * Opens a non-empty URL with ACTION_VIEW outside this WebView. Unlike the other two bridge
         * methods, it starts the activity directly from the bridge thread.
         */
        @JavascriptInterface
        public void findOpenNewWindow(String httpUrl) {
            if (!TextUtils.isEmpty(httpUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(httpUrl));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void share(String json) {
            Message message = Message.obtain();
            message.obj = json;
            message.what = 102;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Adds gid only when it is non-empty, so otherwise the bundle has no gid key at all.
     */
    private void jumpApp(int id, String gid, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", id);
        if (!TextUtils.isEmpty(gid)) {
            bundle.putString("gid", gid);
        }
        jumpApp(bundle, url);
    }

    private void jumpApp(int id, String parmaKey, String parmaValue, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", id);
        bundle.putString(parmaKey, parmaValue);
        jumpApp(bundle, url);
    }

    /**
     * If the app is installed, any running process with its exact name is killed and the app is
     * relaunched in a cleared new task with the bundle as extras. Otherwise url is opened with the
     * agent id appended; e.g. url "U" and agentid "7" give "U?param=7-1".
     */
    private void jumpApp(Bundle bundle, String url) {
        if (Util.isAppInstalled(this, UConstants.packageName)) {
            if (Util.isRunning(this, UConstants.packageName)) {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.processName.equals(UConstants.packageName)) {
                        Process.killProcess(procInfo.pid);
                    }
                }
            }
            Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url + "?param=" + WancmsSDKAppService.agentid + "-1"));
            startActivity(intent);
        }
    }

    private void setDirection() {
        // Here there is no API 26 case; values other than "1" and "2" leave the declared
        // orientation.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void webPayMoney(String payType, String payUrl) {
        Map<String, String> mExtraHeaders = new HashMap<>();
        // Extra headers apply to this single loadUrl call only.
        mExtraHeaders.put("Referer", "https://sdk.payhost.example");//自己的refer
        webView.loadUrl(payUrl, mExtraHeaders);
    }

    private void share(String json) {
        // Gson returns null for empty input, and that case is skipped. androidParam becomes the
        // actionId, so a non-numeric value makes Integer.parseInt throw. The whole JSON string is
        // passed as the share_key extra, and the model's url is used when the app is not
        // installed.
        WebShareModel webShareModel = new Gson().fromJson(json, WebShareModel.class);
        if (webShareModel != null) {
            jumpApp(Integer.parseInt(webShareModel.getAndroidParam()), "share_key", json, webShareModel.getUrl());
        }
    }


    class PayWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            return startPay(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {


            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is not shown.
            handler.cancel();
        }
    }


    private boolean startPay(String url) {

        try {
            if (url.startsWith("weixin://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (parseScheme(url)) {
                // The link is parsed as an intent: URI. The BROWSABLE category and the cleared
                // component and selector leave resolution to intent filters.
                Intent intent = Intent.parseUri(url,
                        Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            // Reached when no app handles the link or the URI cannot be parsed; returning true
            // still stops the WebView from trying to load the scheme.
            Toast.makeText(this, "请安装微信或支付宝", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Any other URL is loaded by the WebView itself.
        return false;
    }

    /**
     * 判断是否是支付宝 platformapi 的 scheme 链接
     */
    public boolean parseScheme(String url) {
        // Matches "platformapi/startApp" with either case of the "a". Above API 23 the two parts
        // may also appear apart; e.g. "platformapi?x=1&startapp" is true there but false on API 23
        // and below.
        return url.contains("platformapi/startApp")
                || url.contains("platformapi/startapp")
                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.M &&
                url.contains("platformapi") && (url.contains("startApp")
                || url.contains("startapp")));
    }

}
