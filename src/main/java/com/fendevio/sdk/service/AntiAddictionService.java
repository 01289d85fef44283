/*
 * Started service with one background thread that loops while running is true. Each round it
 * sleeps for the configured interval. Then, if a user is logged in and no DialogActivity is open,
 * it asks the server whether a check is needed and starts DialogActivity when it is. A lifecycle
 * callback keeps dialogShowing in step with DialogActivity being created and destroyed, so polling
 * pauses while the dialog is up. onDestroy stops the loop, interrupts the sleep and unregisters
 * the callback.
 */
package com.fendevio.sdk.service;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.GetDataImpl;

/**
 * 防沉迷：登录后定时询问服务器，需要时打开DialogActivity（未成年提示或实名认证）
 */
public class AntiAddictionService extends Service {

    //默认检查间隔（秒）
    private static final int DEFAULT_TIME = 60;
    /**
     * Volatile because the worker thread reads it while onDestroy writes it on the main thread.
     */
    volatile boolean running;
    //防沉迷对话框是否在显示
    volatile boolean dialogShowing;
    Thread thread;
    Application.ActivityLifecycleCallbacks callbacks;

    public static void startAntiAddictionService(Context context) {
        context.startService(new Intent(context, AntiAddictionService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof DialogActivity) {
                    // Also catches a DialogActivity opened by other code, not only one started by
                    // this service.
                    dialogShowing = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof DialogActivity) {
                    dialogShowing = false;
                }
            }
        };
        getApplication().registerActivityLifecycleCallbacks(callbacks);
        // Set before the thread starts so the first loop check passes.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        // The sleep comes first, so the first check happens one interval after
                        // start. The interval is read again each round, so a config change takes
                        // effect on the next sleep.
                        Thread.sleep(getCheckTime() * 1000L);
                    } catch (InterruptedException e) {
                        // The interrupt from onDestroy ends the thread at once instead of waiting
                        // out the interval.
                        return;
                    }
                    // Skips the network call while logged out or while a dialog is already
                    // showing.
                    if (WancmsSDKAppService.isLogin && WancmsSDKAppService.userinfo != null && !dialogShowing) {
                        checkAntiAddiction();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * A missing config, or a value of zero or less, gives DEFAULT_TIME. For example, 300 gives 300
     * s and 0 gives 60 s.
     */
    private int getCheckTime() {
        if (LoginMsgConfig.MAIN_URL != null && LoginMsgConfig.MAIN_URL.getFangchenmi_time() > 0) {
            return LoginMsgConfig.MAIN_URL.getFangchenmi_time();
        }
        return DEFAULT_TIME;
    }

    private void checkAntiAddiction() {
        VerifiedResult result = null;
        try {
            // Runs on the worker thread, so the blocking call does not stall the UI. Any exception
            // leaves result null, and the round passes without a dialog.
            result = GetDataImpl.getInstance(this).getAntiAddiction(WancmsSDKAppService.userinfo.username);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && "1".equals(result.getIs_need())) {
            // Set at once instead of waiting for onActivityCreated, so the next round cannot start
            // a second dialog in the gap.
            dialogShowing = true;
            Intent intent = new Intent(this, DialogActivity.class);
            // Required because the launch comes from a service context, which has no task of its
            // own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(DialogActivity.DIALOG_NONAGE_KEY, result.getIs_force());
            intent.putExtra(DialogActivity.DIALOG_HAD_ID_CARD_KEY, result.getIs_had_id_card());
            startActivity(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        thread.interrupt();
        getApplication().unregisterActivityLifecycleCallbacks(callbacks);
    }
}
