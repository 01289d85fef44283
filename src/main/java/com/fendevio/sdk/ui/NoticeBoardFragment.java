/*
 * Shows an announcement in a non-cancellable dialog whose body is a WebView loaded from the "url"
 * argument. The dialog width is a fraction of the screen width that depends on orientation. Native
 * close views and JavaScript calls from the page both end by calling the ClickListenerInterface
 * callback. setClicklistener must therefore be called before the dialog can be closed. When the
 * "no reminder" toggle is on, or the page reports it as selected, the current time is saved
 * against the logged-in username through SaveUserInfoManager.
 */
package com.fendevio.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;

public class NoticeBoardFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private TextView tvContent;
    private Context context;
    private String content;
    String url;
    WebView webView;
    private ImageView notive_notice;
    private RelativeLayout ll_test;
    private TextView imgClose;
    private LinearLayout llNoReminder;
    /**
     * Every close path calls this directly, so it has to be set through setClicklistener before
     * the dialog is shown.
     */
    private ClickListenerInterface clickListenerInterface;
    private ImageView ivSelected;
    /**
     * Flipped by the no-reminder row and read by setTimeInterval. It starts false, so closing
     * without tapping the row saves nothing.
     */
    private boolean selected = false;

    /**
     * Needs both context and url to be set first, which onCreateView does before calling it. It
     * also starts the page load.
     */
    private void initView() {
        tvContent = view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_text"));
        webView= view.findViewById(MResource.getIdByName(context, "id", "web_view"));
        notive_notice = view.findViewById(MResource.getIdByName(context, "id", "notive_notice"));
        ll_test = view.findViewById(MResource.getIdByName(context, "id", "ll_test"));
        imgClose = view.findViewById(MResource.getIdByName(context, "id", "wancms_dialog_close"));
        llNoReminder = view.findViewById(MResource.getIdByName(context, "id", "ll_no_reminder"));
        ivSelected = view.findViewById(MResource.getIdByName(context, "id", "iv_selected"));

        notive_notice.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        ll_test.setOnClickListener(this);
        llNoReminder.setOnClickListener(this);

        webView.loadUrl(url);
    }



    /**
     * Turns on JavaScript and exposes JsInterface to page script as window.AndroidWebView. On
     * Lollipop and later, compatibility mixed-content mode allows some insecure sub-resources on
     * secure pages.
     */
    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        //设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
         // 允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
         // 不可缩放
        webSettings.setSupportZoom(false);
         // 设置支持DOM storage API
        webSettings.setDomStorageEnabled(true);
         // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
         // 关闭webview中缓存
        webSettings.setAppCacheEnabled(false);
         // 开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.addJavascriptInterface(new JsInterface(getActivity()),"AndroidWebView");

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        webView.setWebViewClient(new PayWebViewClient());
    }

    public interface ClickListenerInterface {
        public void doCancel();
    }

    /**
     * Saves the current time in milliseconds for the current username, but only while the toggle
     * is on.
     */
    private void setTimeInterval() {
        if (selected){
            //是否记录时间
            long saveTime = System.currentTimeMillis();
            SaveUserInfoManager.getInstance(getContext()).saveAnnouncementTime(saveTime, WancmsSDKAppService.userinfo.username,getContext());
        }
    }

    @Override
    public void onClick(View v) {
        if (imgClose.getId() == v.getId()){
            setTimeInterval();
            clickListenerInterface.doCancel();
        } else if (llNoReminder.getId() == v.getId()){
            selected = !selected;
            if (selected){
                ivSelected.setImageResource(MResource.getIdByName(getContext(), "drawable", "icon_yuandui"));
            } else {
                ivSelected.setImageResource(MResource.getIdByName(getContext(), "drawable", "icon_yuan"));
            }
        } else if (notive_notice.getId() == v.getId()){
            dismiss();
            clickListenerInterface.doCancel();
        } else if (ll_test.getId() == v.getId()){
            setTimeInterval();
            clickListenerInterface.doCancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            //竖屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is stored first because initView resolves resource ids through it. The
        // arguments are read before initView because initView loads url.
        context = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            Log.e("gamesdk","设置公告栏透明");
            //添加Flag把状态栏设为可绘制模式
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getDialog().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        view = inflater.inflate(MResource.getIdByName(context,"layout","wancms_announcement2"), container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
            url = bundle.getString("url");
        }

        // Back presses and outside touches will not close the dialog, so it closes only through
        // the views or page script handled below.
        setCancelable(false);//屏蔽[取消事件]
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置窗口大小及显示效果
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        //背景不变暗
        params.dimAmount = 0f;
        getDialog().getWindow().setAttributes(params);

        initView();
        initWeb();

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        Configuration newConfig = getContext().getResources().getConfiguration();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            //竖屏
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        /**
         * 窗口透明背景
         */
        Dialog mDialog = getDialog();
        if (mDialog != null) {
            Window window = getDialog().getWindow();
            //去掉dialog背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置外层背景
            window.setDimAmount(0.75f);
            DisplayMetrics dm2 = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
            WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
            mDialog.getWindow().setAttributes(params);
        }
        super.onStart();
    }

    class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Holds the last finished page URL for this client only. It is separate from the
         * fragment's url field.
         */
        private String url;
        @Override
        public void onPageFinished(WebView view, String url) {
            this.url = url;
            super.onPageFinished(view, url);
            // Both specs are UNSPECIFIED with size 0, so the WebView measures to its natural
            // content size once the page has loaded.
            int widthMeasureSpec= View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            Log.i("!!!","测试：重新测量的宽:"+widthMeasureSpec+" 高："+heightMeasureSpec);
            webView.measure(widthMeasureSpec,heightMeasureSpec);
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
            // 证书无效时不加载页面
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On Lollipop and later, links arrive through this overload and are forwarded to the
            // String version, so both API levels follow the same path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    // 提供给js调用的java方法
    private class JsInterface {

        Activity context;

        JsInterface(Activity act) {
            context = act;
        }


        @JavascriptInterface // 仍然必不可少
        public void acFinish() {
            dismiss();
            context.finish();
        }
        /**
         * 关闭弹窗
         */
        @JavascriptInterface // 仍然必不可少
        public void acFinish2() {
            dismiss();
            clickListenerInterface.doCancel();
            Log.e("####","123");

        }
        /**
         * 是否选中
         */
        @JavascriptInterface // 仍然必不可少
        public void acIsSelect(boolean isSelected) {
            Log.e("####","123"+isSelected);
            if (isSelected){
                //是否记录时间
                long saveTime = System.currentTimeMillis();
                SaveUserInfoManager.getInstance(getContext()).saveAnnouncementTime(saveTime, WancmsSDKAppService.userinfo.username,getContext());
            }

        }

        @JavascriptInterface
        public void findOpenNewWindow(final String url) {
            // A null or empty URL is ignored. Otherwise the URL goes to whatever app handles
            // ACTION_VIEW for it.
            if (!TextUtils.isEmpty(url)){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void setWebHeight(final float height){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.height= (int) (height*webView.getResources().getDisplayMetrics().density);
                    webView.setLayoutParams(layoutParams);
                }
            });
        }


    }

}
