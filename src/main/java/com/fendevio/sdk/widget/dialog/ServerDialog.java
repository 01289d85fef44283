/*
 * Customer-service web dialog fragment. onCreateView reads a page URL from the "isForce" argument,
 * loads it in a JavaScript-enabled WebView and drives a progress bar from the Chrome client.
 * onStart makes the window transparent and sizes it to 90% of screen width and 80% of screen
 * height. Closing through the close text, or cancelling with back press, also finishes the host
 * when it is a DialogServiceActivity.
 */
package com.fendevio.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.util.MResource;

/**
 * 客服弹窗：参数 "isForce" 里是客服页面地址
 */
public class ServerDialog extends DialogFragment {

    private Context context;
    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    public ServerDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        if (getArguments() != null) {
            // The URL travels under the "isForce" key; without arguments, url stays null and the
            // WebView loads nothing.
            url = getArguments().getString("isForce");
        }
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_server"), container, false);
        webView = view.findViewById(MResource.getIdByName(context, "id", "web_view"));
        progressBar = view.findViewById(MResource.getIdByName(context, "id", "web_progress_bar"));
        TextView tv_close = view.findViewById(MResource.getIdByName(context, "id", "tv_close"));
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then calls finishHost, so a DialogServiceActivity host is
                // not left behind as an empty screen.
                dismissAllowingStateLoss();
                finishHost();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and reappears for lower values, for
                // example when a new page starts loading.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent background lets the layout's own shape show instead of the default dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes come from the current display metrics and the cast drops fractions; for example,
        // 1080x2340 px gives a 972x1872 window.
        window.setLayout((int) (dm.widthPixels * 0.9), (int) (dm.heightPixels * 0.8));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press is the cancel path here, because outside taps are disabled, and it must also
        // finish a dedicated host.
        finishHost();
    }

    /**
     * 由 DialogServiceActivity 承载时，页面只有这个弹窗，关闭弹窗也关闭页面
     */
    private void finishHost() {
        // instanceof is false for a null activity, so a detached fragment skips finish.
        if (getActivity() instanceof DialogServiceActivity) {
            getActivity().finish();
        }
    }
}
