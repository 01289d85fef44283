/*
 * Hosts a WebView that loads the URL and title passed in the launching Intent, shows load
 * progress, and hands payment-app links to external apps. Each navigation goes through
 * PayWebViewClient to startPay: weixin links and intent URIs accepted by parseScheme are launched
 * as activities and kept out of the WebView, and everything else loads normally. Page script
 * reaches the object registered as "AndroidWebView": payMoney stores a type and URL in fields and
 * posts message 100, and WebHandler then calls webPayMoney on the main thread to load that URL
 * with an extra Referer header. onDestroy tears down the WebView and drops pending handler
 * messages.
 */
package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**h5支付、h5游戏界面界面
 */
public class WebActivity2 extends FragmentActivity implements View.OnClickListener{

    final String TAG = "WebActivity2";

    WebView webView;
    ProgressBar progressBar;
    ImageView ivBack;
    /**
     * Progress value treated as "finished" (end) and the value the bar is reset to before hiding
     * (start).
     */
    int end = 100,start = 0;
    TextView tvChargeTitle;

    WebHandler mHandler;

    /**
     * Written by JsInterface.payMoney on the JavaScript bridge thread and read by WebHandler when
     * message 100 is handled on the main thread.
     */
    String payMoneyUrl,payMoneyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is inflated.
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "web_activity"));
        // Must exist before initWeb registers JsInterface, because payMoney posts to mHandler.
        mHandler = new WebHandler(this);
        // Must run before initWeb and initData, which use webView and tvChargeTitle found here.
        initView();
        initWeb();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Loading is stopped and both clients are detached before destroy, so no progress or
            // navigation callback reaches this finishing activity.
            webView.clearHistory();
             webView.removeAllViews();
             webView.stopLoading();
             webView.setWebChromeClient(null);
             webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // Drops a queued message 100, which would otherwise call webPayMoney after webView has
        // been set to null.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {
        // Both extras are read from the launching Intent; an absent extra yields null.
        String url = getIntent().getStringExtra("urlKey");
        String title = getIntent().getStringExtra("titleKey");
        tvChargeTitle.setText(title);
        webView.loadUrl(url);
    }

    private void initView() {
        webView = findViewById(MResource.getIdByName(this, "id", "web_view"));
        progressBar = findViewById(MResource.getIdByName(this,"id","web_progress_bar"));
        ivBack = findViewById(MResource.getIdByName(this,"id","iv_back"));
        tvChargeTitle = findViewById(MResource.getIdByName(this,"id","tv_charge_title"));
        ivBack.setOnClickListener(this);
    }

    /**
     * Static with a weak reference, so a queued message does not keep the activity alive. Message
     * 100 reads payMoneyType and payMoneyUrl when it is handled, so a second payMoney call before
     * then overwrites the first values.
     */
    public static class WebHandler extends Handler{

        WeakReference<WebActivity2> reference;

        WebHandler(WebActivity2 activity){
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                   reference.get().webPayMoney(reference.get().payMoneyType,reference.get().payMoneyUrl);
                    break;
                default:
                    break;
            }

        }
    }

    private void initWeb() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);//调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setJavaScriptEnabled(true);// 允许使用js

        webView.getSettings().setAllowFileAccess(true);
        //支持屏幕缩放
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        // 加载过程中使用软件渲染，加载完成后切换为硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null );
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //js交互接口，h5支付
        webView.addJavascriptInterface(new JsInterface(this),"AndroidWebView");


        //监听加载进度的变化
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, 45 shows the bar at 45, and 100 resets it to 0 and hides it until
                // the next load reports progress.
                if (newProgress == end){
                    //如果到了末尾，隐藏掉进度条
                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.GONE);
                }else {
                    //如果还没有加载完成，继续增加progressBar的完成值
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new PayWebViewClient());
    }

    /**适配屏幕方向
     *
     */
    private void setDirection(){
        // "1" forces landscape, "2" forces portrait, and any other value (including null) leaves
        // the orientation unchanged.
        if ("1".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if ("2".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**拨起微信支付
     * @param url
     * @return
     */
    private boolean startPay(String url) {
            // Returns true when the URL was handed to another app, or when launching failed and a
            // toast was shown; either way the WebView does not load it. Returns false for all
            // other URLs so the WebView loads them itself.
            try {
                if (url.startsWith("weixin://")) {//判断该地址前缀是否为weixin
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else if (parseScheme(url)){
                    // URI_INTENT_SCHEME parses an intent: URI into a full Intent. Adding BROWSABLE
                    // and clearing component and selector makes it resolve only by action and data
                    // against activities that accept browsable links, not against a class named in
                    // the URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }else {
                    return false;
                }
            }catch (Exception e){
                Toast.makeText(this, "请安装微信或支付宝", Toast.LENGTH_SHORT).show();
                return true;
            }
            return true;
    }
    /**
     * 解析支付宝支付参数
     *
     * @param scheme
     * @return
     */
    public boolean parseScheme(String scheme) {
        // Either capitalisation of "platformapi/startApp" matches on any API level. Above API 23
        // the parts may also be apart, so a URL containing "platformapi" and, elsewhere,
        // "startapp" returns true on API 24 but false on API 23.
        if (scheme.contains("platformapi/startApp")
                || scheme.contains("platformapi/startapp")) {
            return true;
        }
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && scheme.contains("platformapi")
                && (scheme.contains("startApp") || scheme
                .contains("startapp"));
    }

    /**
     * 带Referer头加载支付url
     *
     * @param type
     * @param url
     */
    private void webPayMoney(String type, String url) {
        // 支付宝微信
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The type argument is not used; every payment URL gets the same single Referer header.
        extraHeaders.put("Referer", "https://referer.example");
        webView.loadUrl(url,extraHeaders);
    }

    /**点击事件统一处理
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the back image is wired to this listener.
        if (ivBack.getId() == view.getId()){
            JumpUtil.back(this);
        }
    }

    class PayWebViewClient extends WebViewClient {

            /**
             * The API 21+ overload forwards to the string overload so both paths go through
             * startPay.
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view,request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return startPay(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //webview 加载完成硬件加速
                webView.setLayerType(View.LAYER_TYPE_HARDWARE,null );
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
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
                // Any certificate error cancels that load; no page with an SSL error is shown.
                handler.cancel();
            }

        }

    private class JsInterface{

        Context context;

        JsInterface(Context context){
            this.context = context;
        }

        /**
         * Opens a non-empty URL in an external app via ACTION_VIEW; null or empty URLs are
         * ignored.
         */
        @JavascriptInterface
        public void findOpenNewWindow( String url){
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void payMoney(String type,String url){
            // Bridge methods run off the main thread, so the load is handed to mHandler rather
            // than calling webView here.
            payMoneyType = type;payMoneyUrl = url;
            Message msg = new Message();
            msg.what = 100;
            mHandler.sendMessage(msg);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through JumpUtil.back, and super is not called, so the activity's default back
        // handling does not run from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
