/*
 * Hosts the SDK's main page in a WebView inside a FloatDetailed activity and sets up its settings,
 * its progress bar and a script bridge named AndroidWebView. It then turns page requests into
 * native actions such as launching the game package, opening URLs, payment pages, sharing and
 * account switching. Bridge calls arrive off the main thread, so most of them store their
 * arguments in this object's fields (intoApp*, payMoney*) and post a numbered message to
 * WebHandler. WebHandler reads those fields back through the activity's mainWebView on the
 * handler's thread. Navigations pass through PayWebViewClient, which hands payment-app links to
 * startPay. After destroy the webView field is null.
 */
package com.fendevio.sdk.view.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.WebShareModel;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.MainShareDialog;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWebView {

    //进入游戏业务协议代码
    String intoAppCode;
    //进入游戏业务协议游戏包名
    String intoAppUrl;
    //进入游戏id
    String intoAppGameId;
    //标记当前展示的url
    String webUrl;
    //记录第三方支付链接
    String payMoneyUrl;
    /**
     * Payment type saved by the bridge's payMoney together with payMoneyUrl; both are read back
     * when WebHandler handles message 100.
     */
    String payMoneyType;
    //记录打开新链接的地址
    String OpenNewWindowUrl;

    /**
     * Used as the fragment tag when showProgress shows the share dialog.
     */
    final String TAG = "TAG";
    //进度条开始值
    int start = 0;
    //进度条结束值
    int end = 100;

    /**
     * Found by resource name in initView and set to null by destroy.
     */
    WebView webView;
    /**
     * WebHandler reaches back to this object and to the head view through this activity's
     * mainWebView and mainHeadView fields.
     */
    FloatDetailed activity;
    //progressDialog对象
    ProgressBar progressBar;
    /**
     * Created before the bridge is registered, because every queued bridge call posts to it.
     */
    WebHandler mHandler;
    /**
     * Its confirm listener opens whatever OpenNewWindowUrl holds when the user confirms, so that
     * field must be set before showProgress.
     */
    MainShareDialog mainShareDialog;


    /**
     * Order matters: initView must find webView before initWeb configures it, and mHandler must
     * exist before the bridge can post to it.
     */
    public MainWebView(final FloatDetailed activity) {

        this.activity = activity;
        mHandler = new WebHandler(activity);

        initView();
        initWeb();
        initShareInstallWeb();
    }

    /**
     * Asks ShareInstall to read install info from the launching intent. In the async callback, a
     * non-empty "channel" overwrites both static agentid and appChannel. For example,
     * {"channel":"abc"} sets both to "abc", while "{}" yields "" from optString and changes
     * nothing. Malformed JSON is only printed.
     */
    private void initShareInstallWeb() {

        ShareInstall.getInstance().getInfo(activity.getIntent(), new AppGetInfoListener() {
            @Override
            public void onGetInfoFinish(String info) {
                Log.d("ShareInstall", "info = " + info);
                try {
                    JSONObject json = new JSONObject(info);
                    String channel = json.optString("channel");
                    Log.d("ShareInstall", "channel = " + channel);
                    if (!TextUtils.isEmpty(channel)) {
                        WancmsSDKAppService.agentid = channel;
                        WancmsSDKAppService.appChannel = channel;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {


        // Views are looked up by resource name at runtime through MResource rather than by a
        // generated R id.
        webView = activity.findViewById(MResource.getIdByName(activity,
                "id", "main_web"));

        progressBar = activity.findViewById(MResource.getIdByName(activity,
                "id", "web_progress_bar"));

        // Opaque white, so nothing behind the view shows through before the page paints.
        webView.setBackgroundColor(0xffffffff);
        mainShareDialog = new MainShareDialog();

        mainShareDialog.setConfirmListener(new NonageDialog.RealNameListener() {
            @Override
            public void submit() {
                jumpOpenNewWindow(OpenNewWindowUrl);
            }
        });
    }

    private void initWeb() {

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        // 设置使用够执行JS脚本
        settings.setJavaScriptEnabled(true);
        //允许访问文件
        settings.setAllowFileAccess(true);
        // 关闭内置的缩放控件
        settings.setBuiltInZoomControls(false);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 开启DOM缓存，关闭的话H5自身的一些操作将无效
        settings.setDomStorageEnabled(true);
        // 设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 关闭应用缓存
        settings.setAppCacheEnabled(false);
        //硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // setMixedContentMode exists only from API 21, hence the version guard.
            settings.setMixedContentMode(WebSettings.LOAD_DEFAULT);
        }

        // Page scripts call the @JavascriptInterface methods below as AndroidWebView.name(...).
        webView.addJavascriptInterface(new JsInterface(activity), "AndroidWebView");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar is reset to 0 and hidden; any other value shows it, e.g. 40 shows
                // the bar at 40.
                if (newProgress == end) {

                    progressBar.setProgress(start);
                    progressBar.setVisibility(View.INVISIBLE);

                } else {

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new PayWebViewClient());
    }

    /**
     * 判断QQ是否在手机已经安装
     *
     * @param context context
     * @return boolean
     */
    public static boolean isQQInstall(Context context) {

        //获取PackageManager
        PackageManager packageManager = context.getPackageManager();
        //获取系统中安装的所有软件信息
        List<PackageInfo> infoList = packageManager.getInstalledPackages(0);
        // Linear scan comparing each installed package name exactly; it returns on the first
        // match.
        if (infoList != null) {

            for (int i = 0; i < infoList.size(); i++) {
                String pn = infoList.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
            return false;
        } else {
            //未发现有软件安装
            return false;
        }
    }

    /**
     * 验证微信是否安装
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
            return false;

        } else {
            return false;
        }
    }

    private void jumpApp(int appCode, Bundle bundle, String url) {

        //如果已经安装了游戏App直接拉起
        if (Util.isAppInstalled(activity, UConstants.packageName)) {

            //直接拉起target游戏App
            if (Util.isRunning(activity, UConstants.packageName)) {

                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                //获取所有正在运行的app
                List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
                //遍历运行程序，找到所需的程序
                for (ActivityManager.RunningAppProcessInfo app : apps) {
                    //当前应用名称
                    String curProcessName = app.processName;
                    //获取包名
                    if (curProcessName.equals(UConstants.packageName)) {

                        android.os.Process.killProcess(app.pid);
                    }
                }
            }

            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage(UConstants.packageName);
            //进程列表只有本应用的进程，杀不掉游戏App；清空它的任务栈，让它带着新参数重新启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Extras carry actionId plus gid or the share payload, as built by the two overloads
            // below.
            intent.putExtras(bundle);

            activity.startActivity(intent);

        } else {

            if (TextUtils.isEmpty(url)) {

                return;
            }

            //如果分享网址，分享之前提示用户是否为未成年
            if (appCode == 9) {

                // Deferred open: the dialog's confirm listener reads this field later.
                OpenNewWindowUrl = url;
                showProgress();

            } else {

                //打开浏览器或者其它应用APP下载游戏
                jumpOpenNewWindow(url);
            }
        }
    }

    /**
     * Builds the launch bundle for intoApp. gid is added only when non-empty, so ("3", url, null)
     * yields just actionId=3.
     */
    private void jumpApp(int appCode, String url, String gameId) {

        Bundle bundle = new Bundle();
        bundle.putInt("actionId", appCode);

        if (!TextUtils.isEmpty(gameId)) {
            //游戏id
            bundle.putString("gid", gameId);
        }

        jumpApp(appCode, bundle, url);
    }

    /**
     * Share variant: the raw share JSON travels under the given key next to actionId.
     */
    private void jumpApp(int appCode, String key, String shareData, String url) {

        Bundle bundle = new Bundle();
        bundle.putInt("actionId", appCode);
        bundle.putString(key, shareData);

        jumpApp(appCode, bundle, url);
    }

    /**
     * 打开新地址
     *
     * @param OpenNewWindowUrl 要打开的地址
     */
    private void jumpOpenNewWindow(String OpenNewWindowUrl) {
        // The system picks the handler for the URI, for example a browser for http links.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(OpenNewWindowUrl));
        activity.startActivity(intent);
    }

    private boolean parseScheme(String url) {

        return url.contains("platformapi/startApp") || url.contains("platformapi/startapp") ||
                (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M &&
                        url.contains("platformapi") && (url.contains("startApp")
                        || url.contains("startapp")));
    }

    /**
     * 分享内容
     */
    private void share(String shareData) {

        // Gson maps the JSON to WebShareModel. androidParam becomes the int action code and
        // downurl the fallback URL. A bad number or bad JSON is caught and printed, and nothing
        // launches.
        Gson gson = new Gson();
        try {

            WebShareModel shareModel = gson.fromJson(shareData, WebShareModel.class);

            // Guards inputs that Gson maps to null instead of throwing on.
            if (shareModel != null) {
                jumpApp(Integer.parseInt(shareModel.getAndroidParam()), "share_key", shareData,
                        shareModel.getDownurl());
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 加载支付
     */
    private boolean startPay(String url) {

        // Returns true when the URL was handed to another app, so the WebView skips loading it.
        // Returns false for ordinary URLs, which the WebView then loads itself. Any exception
        // while parsing or launching shows a toast and still returns true.
        try {

            // These links are sent straight to ACTION_VIEW.
            if (url.startsWith("weixin://")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);

                return true;
            }

            if (parseScheme(url)) {

                // Parsed as an intent: URI, so extras, action and package come from the link
                // itself.
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                // With component and selector cleared and BROWSABLE added, only activities that
                // accept browsable intents can resolve the link.
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);

                return true;
            }

        } catch (Exception e) {

            e.printStackTrace();
            //未安装支付App时提示，不让WebView加载无法识别的链接
            Toast.makeText(activity, "请安装微信或支付宝", Toast.LENGTH_LONG).show();
            return true;
        }

        return false;
    }


    /**
     * 带Referer头加载支付页面
     */
    private void webPayMoney(String payMoneyType, String payMoneyUrl) {

        // The Referer header applies only to this one request, not to navigations the page makes
        // later.
        Map<String, String> eHeaders = new HashMap<>();
        eHeaders.put("Referer", "https://sdk.example");
        webView.loadUrl(payMoneyUrl, eHeaders);
    }

    /**
     * 销毁Webview
     */
    public void destroy() {

        // The view is detached from its parent before it is torn down. The clients are cleared so
        // no callback reaches this object during destroy, and the field is nulled so later null
        // checks see it gone.
        if (webView != null) {

            final ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }

            webView.clearHistory();
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    //获取当前的浏览地址
    public String getWebViewUrl() {
        // Prefers the live URL from the WebView and falls back to the last recorded webUrl, set by
        // setWebUrl or onPageFinished. It returns null if neither exists.
        String url = webUrl;
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            url = webView.getUrl();
        }
        return url;
    }

    //隐藏弹窗
    public void hideProgress() {
        // Dismisses the share dialog that showProgress opened.
        mainShareDialog.dismissDialog();
    }

    //设置网址
    public void setWebUrl(String url) {
        // An empty URL clears webUrl and shows a "coming soon" toast instead of loading.
        if (!TextUtils.isEmpty(url)) {
            webUrl = url;
            webView.loadUrl(url);
        } else {
            webUrl = null;
            Toast.makeText(activity, "敬请期待", Toast.LENGTH_LONG).show();
        }
    }

    //显示进度条或者弹窗
    public void showProgress() {
        mainShareDialog.show(activity.getSupportFragmentManager(), TAG);
    }

    /**
     * Webview 方法重载
     */
    class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Recorded so getWebViewUrl has a fallback.
            webUrl = url;
            super.onPageFinished(view, url);
            // Remeasuring with UNSPECIFIED specs lets the view report its content-driven size
            // after each load.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            webView.measure(w, h);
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

            // Any certificate error cancels the load, so such pages do not display.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer overload forwards the URL string, so both API levels share the same
            // startPay path.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // True stops the WebView from loading the URL itself.
            return startPay(url);
        }

    }

    /**
     * 提供给网页调用的JS接口
     */
    private class JsInterface {

        /**
         * The same activity as the outer field, used here for package lookups and runOnUiThread.
         */
        Activity context;

        JsInterface(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void ServiceGoWx() {

            // Launches the hard-coded package's launcher intent when installed; otherwise it shows
            // a toast.
            if (isWeixinAvilible(context)) {

                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.tencent.mm");
                activity.startActivity(intent);

            } else {

                Toast.makeText(activity, "请安装微信", Toast.LENGTH_LONG).show();
            }
        }


        @JavascriptInterface
        public void findOpenNewWindow(String url) {
            // Opens the URL directly, with no dialog; empty input is ignored.
            if (!TextUtils.isEmpty(url)) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }

        //隐藏头部view
        @JavascriptInterface
        public void hideHeadView() {
            // View changes are posted so they run on the handler's thread, not the bridge thread.
            Message.obtain(mHandler, 104).sendToTarget();
        }

        /**
         * 旧的跳转游戏
         *
         * @param actionId ID
         * @param url      地址
         */
        @JavascriptInterface
        public void intoApp(String actionId, String url) {

            // The fields are read when the message is handled, not when it is posted, so a second
            // call landing first means both messages use the second call's values.
            intoAppCode = actionId;
            intoAppUrl = url;
            intoAppGameId = null;

            Message.obtain(mHandler, 101).sendToTarget();
        }

        /**
         * 旧的跳转游戏
         *
         * @param actionId ID
         * @param url      地址
         * @param gameId   游戏ID
         */
        @JavascriptInterface
        public void intoApp(String actionId, String url, String gameId) {

            // Same as the two-argument form, but the game id ends up as "gid" in the launch
            // bundle.
            intoAppCode = actionId;
            intoAppUrl = url;
            intoAppGameId = gameId;

            Message.obtain(mHandler, 101).sendToTarget();
        }

        //跳转QQ
        @JavascriptInterface
        public void intoQQ(String qq) {

            if (isQQInstall(activity)) {

                // The page's value is appended unescaped to the chat URI.
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            } else {

                Toast.makeText(activity, "请安装QQ客户端", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * 跳转游戏
         *
         * @param url 地址
         */
        @JavascriptInterface
        public void jumpApp(String url) {

            //如果已经安装了游戏App直接拉起
            if (Util.isAppInstalled(activity, UConstants.packageName)) {

                //直接拉起target游戏App
                if (Util.isRunning(activity, UConstants.packageName)) {

                    // Same relaunch as the private jumpApp, but with no extras.
                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    //获取所有正在运行的app
                    List<ActivityManager.RunningAppProcessInfo> apps = am.getRunningAppProcesses();
                    //遍历运行程序，找到所需的程序
                    for (ActivityManager.RunningAppProcessInfo app : apps) {

                        //当前应用名称
                        String curProcessName = app.processName;
                        //获取包名
                        if (curProcessName.equals(UConstants.packageName)) {

                            android.os.Process.killProcess(app.pid);
                        }
                    }
                }

                Intent intent = activity.getPackageManager()
                        .getLaunchIntentForPackage(UConstants.packageName);
                //进程列表只有本应用的进程，杀不掉游戏App；清空它的任务栈，让它重新启动
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);

            } else {

                if (TextUtils.isEmpty(url)) {

                    return;
                }

                //记录地址并显示弹窗，确认后才打开浏览器或者其它应用APP下载游戏
                OpenNewWindowUrl = url;
                // When the game is not installed, this version always asks via the dialog first,
                // whatever the code.
                showProgress();
            }
        }

        //切换账号
        @JavascriptInterface
        public void loginOut() {

            // Sends a "SwitchAccounts" broadcast for registered receivers to handle, then closes
            // the activity.
            Log.e("gameSdk", "切换账号");
            //实例化Intent
            Intent intent = new Intent();
            //设置Intent action属性
            intent.setAction("SwitchAccounts");
            //附加消息
            intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
            //发送广播
            activity.sendBroadcast(intent);
            activity.finish();
        }

        //网页发起支付
        @JavascriptInterface
        public void payMoney(String type, String url) {

            payMoneyType = type;
            payMoneyUrl = url;

            // Message 100 makes the handler load payMoneyUrl through webPayMoney.
            Message message = new Message();
            message.what = 100;
            mHandler.sendMessage(message);
        }

        /**
         * 设置WebView高度
         *
         * @param content 高度(dp)
         */
        @JavascriptInterface
        public void setWebHeight(final float content) {

            // Layout changes must run on the UI thread; bridge calls do not.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            webView.getLayoutParams();
                    // dp to px, truncated: 300 at density 2.0 gives 600, and 100.7 at 1.5 gives
                    // 151. The cast assumes the WebView's parent is a LinearLayout.
                    params.height = (int) (content *
                            webView.getResources().getDisplayMetrics().density);
                    webView.setLayoutParams(params);
                }
            });
        }

        /**
         * 分享
         */
        @JavascriptInterface
        public void share(String data) {

            if (!TextUtils.isEmpty(data)) {

                // The JSON rides in msg.obj rather than in a field.
                Message.obtain(mHandler, 102, data).sendToTarget();
            }
        }

        //显示头部view
        @JavascriptInterface
        public void showHeadView() {
            Message.obtain(mHandler, 103).sendToTarget();
        }

    }

    /**
     * 信息处理
     */
    public static class WebHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the activity alive.
         */
        WeakReference<FloatDetailed> reference;

        WebHandler(FloatDetailed activity) {

            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 100:

                    //加载支付页面
                    reference.get().mainWebView.webPayMoney(reference.get().mainWebView.payMoneyType,
                            reference.get().mainWebView.payMoneyUrl);

                    break;

                // The stored code string becomes the int action id. For example, "9" with the game
                // not installed takes the confirm-dialog path.
                case 101:

                    //旧的跳转游戏
                    reference.get().mainWebView.jumpApp(Integer.parseInt(reference.get().mainWebView.intoAppCode),
                            reference.get().mainWebView.intoAppUrl,
                            reference.get().mainWebView.intoAppGameId);

                    break;

                case 102:

                    //分享
                    if (msg.obj != null) {

                        reference.get().mainWebView.share((String) msg.obj);
                    }

                    break;

                // The head view belongs to the activity, not to this class.
                case 103:

                    //显示头部view
                    reference.get().mainHeadView.setHeadVisible();
                    break;

                case 104:

                    //隐藏头部view
                    reference.get().mainHeadView.setHeadGone();
                    break;

                default:
                    break;
            }
        }
    }
}
