/*
 * Shows a waiting screen after a payment is started and polls the server for the payment result
 * until it is confirmed. Each onResume starts a new poller thread running the shared runnable.
 * That runnable hides the float window after half a second, then calls getpayway every three
 * seconds while isSure is true and it is still the thread stored in poller, so clearing poller in
 * onStop ends it. getpayway and confirmPaid both fetch the result on an AsyncTask and then, on the
 * main thread, clear isSure, switch the visible texts and load the server-supplied image, whose
 * click target imageJump picks from those fields. The "isVx" extra decides which of the two button
 * rows is shown.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.List;

public class WaitConfirmationActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll1, ll2;
    private TextView wait_daozhang_text, wait_cancle_text, wait_fanli_text, wait_cancle_text2, wait_fanli_text2;
    private TextView tv_wait;
    private ImageView wait_rocketImage, iv_back, iv_loadingtu;
    /**
     * Cleared once a result with code 1 arrives and never set back to true, so after that every
     * new poller exits right after its first half-second message.
     */
    private boolean isSure = true;
    private Runnable runnable;
    /**
     * Read by the poller thread and written by the main thread, hence volatile: a stale read could
     * keep an old thread polling after onStop or a newer onResume.
     */
    private volatile Thread poller; // 当前的轮询线程，onResume时换新，onStop时清空，旧线程随之退出
    /**
     * Image and link from the latest payment result; imageJump prefers them over the login-config
     * values when both are non-empty.
     */
    String paysucpic;
    String paysucpicurl;
    /**
     * Built in setRocketImage and reused by the image loads in both AsyncTasks, so those loads
     * keep the same placeholder and error drawable.
     */
    RequestOptions options;
    /**
     * Created with the looper of the thread that builds the activity, so the poller's message runs
     * the float-window changes there; the message content is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            FloatViewImpl.hidFloat();
            WancmsSDKAppService.noclosefloat = false;
        }
    };
    /**
     * Guards the Glide loads in onPostExecute, which can finish after the activity is no longer
     * visible.
     */
    boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is requested before the layout is inflated.
        setDirection();
        setContentView(MResource.getIdByName(this, "layout", "activity_wait_confirmation"));
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh thread is needed each time because a Thread cannot be started twice; storing it
        // in poller also marks any earlier thread as stale, so that thread's loop stops at its
        // next check.
        poller = new Thread(runnable);
        poller.start();
        isStopped = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With poller cleared, the running thread's loop test fails and the thread exits when its
        // current sleep ends, without sending another request.
        isStopped = true;
        poller = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens one target in this order: the link from the latest payment result, then the top/topUrl
     * pair from the login config, then the app named by UConstants.packageName if installed,
     * otherwise the jump URL in a browser. Each pair counts only when both strings are non-empty;
     * e.g. a non-empty paysucpic with an empty paysucpicurl falls through to top/topUrl.
     */
    private void imageJump(String top, String topUrl) {
        if (!TextUtils.isEmpty(paysucpic) && !TextUtils.isEmpty(paysucpicurl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(paysucpicurl);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            if (!TextUtils.isEmpty(top) && !TextUtils.isEmpty(topUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(topUrl);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                //判断是否安装app
                if (Util.isAppInstalled(this, UConstants.packageName)) {

                    // The empty Bundle adds no extras, so the app gets its plain launch intent.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        }
    }

    private void init() {
        iv_loadingtu = findViewById(MResource.getIdByName(this, "id", "iv_loadingtu"));
        wait_rocketImage = findViewById(MResource.getIdByName(this, "id", "wait_rocketImage"));
        iv_back = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        wait_daozhang_text = findViewById(MResource.getIdByName(this, "id", "wait_daozhang_text"));
        wait_fanli_text = findViewById(MResource.getIdByName(this, "id", "wait_fanli_text"));//返利
        wait_cancle_text = findViewById(MResource.getIdByName(this, "id", "wait_cancle_text"));//取消
        wait_fanli_text2 = findViewById(MResource.getIdByName(this, "id", "wait_fanli_text2"));//返利
        wait_cancle_text2 = findViewById(MResource.getIdByName(this, "id", "wait_cancle_text2"));//取消
        tv_wait = findViewById(MResource.getIdByName(this, "id", "tv_wait"));
        ll1 = findViewById(MResource.getIdByName(this, "id", "ll_one"));
        ll2 = findViewById(MResource.getIdByName(this, "id", "ll_two"));

        // Only the presence of the extra matters, not its value; when it is present, the second
        // row and a spinning loading image are shown.
        if (getIntent().hasExtra("isVx")) {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.VISIBLE);
            Animation rotaAnimation = DialogUtil.rotaAnimation();
            iv_loadingtu.startAnimation(rotaAnimation);
        } else {
            ll1.setVisibility(View.VISIBLE);
            ll2.setVisibility(View.GONE);
        }

        wait_daozhang_text.setOnClickListener(this);
        wait_fanli_text.setOnClickListener(this);
        wait_cancle_text.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        wait_fanli_text2.setOnClickListener(this);
        wait_cancle_text2.setOnClickListener(this);
        runnable = new Runnable() {
            public void run() {
                try {
                    // Half a second after each start, one empty message makes the handler hide the
                    // float window; this happens on every resume, even after payment is confirmed.
                    Thread.sleep(500);
                    Message msg = new Message();
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 轮询支付结果，直到确认支付成功，或本线程不再是当前的轮询线程
                while (isSure && poller == Thread.currentThread()) {
                    try {
                        // getpayway only starts an AsyncTask and returns, so a new request starts
                        // about every three seconds whether or not the previous one has answered.
                        getpayway();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Runs after the views are found because it loads into wait_rocketImage and attaches its
        // click listener.
        setRocketImage();
    }

    @Override
    public void onClick(View view) {
        // The checks are independent ifs on the clicked view's id; the back arrow,
        // wait_cancle_text and wait_fanli_text2 only close the screen.
        if (view.getId() == wait_cancle_text.getId()) {
            finish();
        }

        if (view.getId() == wait_fanli_text2.getId()) {
            finish();
        }

        if (view.getId() == iv_back.getId()) {
            finish();
        }
        if (view.getId() == wait_cancle_text2.getId()) {
            // Asks the server right away instead of waiting for the next poll, and reports the
            // outcome to the user.
            confirmPaid();
        }
        //返利
        if (view.getId() == wait_fanli_text.getId()) {
            //判断是否安装app
            if (Util.isAppInstalled(this, UConstants.packageName)) {
                // Every process whose name equals the package name is killed first. The app is
                // then launched with actionId 6 in a new task with its old task cleared.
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
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", 6);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }

    private void setDirection() {
        // On API 26 exactly, no orientation is forced. On other versions "1" requests landscape
        // and "2" portrait, and any other value, including null, leaves the declared orientation.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if ("1".equals(WancmsSDKAppService.direction)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if ("2".equals(WancmsSDKAppService.direction)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void setRocketImage() {
        String top = null;
        // When LOGIN_MSG is null, top stays null and Glide shows the error drawable from options.
        if (LoginMsgConfig.LOGIN_MSG != null) {
            top = LoginMsgConfig.LOGIN_MSG.getPaysucpic();
        }
        options = new RequestOptions()
                .error(MResource.getIdByName(this, "drawable", "wancms_sign_img"))
                .placeholder(MResource.getIdByName(this, "drawable", "wancms_sign_img"));
        Glide.with(this).load(top).apply(options).into(wait_rocketImage);


        if (wait_rocketImage != null) {
            wait_rocketImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the login config again at click time, so the values current then are
                    // used; a null LOGIN_MSG makes the click do nothing.
                    if (LoginMsgConfig.LOGIN_MSG != null) {
                        String top = LoginMsgConfig.LOGIN_MSG.getPaysucpic();
                        String topUrl = LoginMsgConfig.LOGIN_MSG.getPaysucpicurl();
                        imageJump(top, topUrl);
                    }
                }
            });
        }
    }

    private void test() {
        View view = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "wancms_dialog_permission2"), null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(true).setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Fetches the payment result off the main thread. An exception in GetPayWay becomes a null
     * result, which onPostExecute ignores, so the poll simply tries again on the next round.
     */
    public void getpayway() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode resultCode = null;
                try {
                    resultCode = GetDataImpl.getInstance(WaitConfirmationActivity.this).GetPayWay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            @SuppressLint("LongLogTag")
            protected void onPostExecute(final ResultCode result) {
                if (result != null) {
                    // Code 1 means the payment is confirmed: the confirmation text appears, and
                    // clearing isSure ends the polling loop.
                    if (result.code == 1) {
                        wait_daozhang_text.setVisibility(View.VISIBLE);
                        isSure = false;
                    }
                    // Stored even when the code is not 1, so each response overwrites the previous
                    // values, including with null.
                    paysucpic = result.paysucpic;
                    paysucpicurl = result.paysucpicurl;
                    if (!TextUtils.isEmpty(paysucpic)) {
                        try {
                            // Skipped while stopped; any exception from the load is only logged.
                            if (!isStopped) {
                                Glide.with(WaitConfirmationActivity.this).load(paysucpic).apply(options).into(wait_rocketImage);
                            }
                        } catch (Exception e) {
                            Log.e("WaitConfirmationActivity ", "图片加载失败");
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends the same request as getpayway, but is started by the user and always gives feedback. A
     * code-1 result switches to the first row and hides the waiting text. Any other code shows an
     * unpaid toast, and a null result shows a network-failure toast.
     */
    public void confirmPaid() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode resultCode = null;
                try {
                    resultCode = GetDataImpl.getInstance(WaitConfirmationActivity.this).GetPayWay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            @SuppressLint("LongLogTag")
            protected void onPostExecute(final ResultCode result) {
                if (result != null) {
                    if (result.code == 1) {
                            ll1.setVisibility(View.VISIBLE);
                            ll2.setVisibility(View.GONE);
                            tv_wait.setVisibility(View.GONE);
                            wait_daozhang_text.setVisibility(View.VISIBLE);
                            isSure = false;
                    }else{
                        Toast.makeText(WaitConfirmationActivity.this, "您未完成支付", Toast.LENGTH_SHORT).show();
                    }
                    paysucpic = result.paysucpic;
                    paysucpicurl = result.paysucpicurl;
                    if (!TextUtils.isEmpty(paysucpic)) {
                        try {
                            if (!isStopped) {
                                Glide.with(WaitConfirmationActivity.this).load(paysucpic).apply(options).into(wait_rocketImage);
                            }
                        } catch (Exception e) {
                            Log.e("WaitConfirmationActivity ", "图片加载失败");
                        }
                    }
                } else {
                    Toast.makeText(WaitConfirmationActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
