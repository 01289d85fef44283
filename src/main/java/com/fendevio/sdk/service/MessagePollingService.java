/*
 * Started service whose Timer polls every 30 s, with the first run at once. Each poll asks for the
 * number of messages since the stored last-read time, but only while a user is logged in. A
 * positive count calls saveFloatRed(false, ...) and turns the float's red dot on through the
 * main-thread handler. FloatViewImpl clears the dot when the user opens the user center. While the
 * service is running, the static instance points at it.
 */
package com.fendevio.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息轮询：登录后定时查询新消息数，有新消息时浮点显示红点
 */
public class MessagePollingService extends Service {

    //轮询间隔
    private static final long POLLING_TIME = 30 * 1000L;
    private static MessagePollingService instance;
    /**
     * Tied to the main looper because the Timer thread must not touch views.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    Timer timer;

    public static void startMessagePollingService(Context context) {
        context.startService(new Intent(context, MessagePollingService.class));
    }

    /**
     * 服务还未创建时返回一个只用来切换红点的对象
     */
    public static MessagePollingService getInstance() {
        if (instance == null) {
            instance = new MessagePollingService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces any object made earlier by getInstance, so later calls reach the running
        // service.
        instance = this;
        timer = new Timer();
        // With a delay of 0 the first poll runs right away. Timer runs its tasks one after another
        // on a single background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getMessageNum();
            }
        }, 0, POLLING_TIME);
    }

    private void getMessageNum() {
        // The schedule keeps running while logged out, but each run returns here without a
        // request.
        if (!WancmsSDKAppService.isLogin || WancmsSDKAppService.userinfo == null) {
            return;
        }
        try {
            String time = SaveUserInfoManager.getInstance(this).getMessageTime(this);
            ResultCode result = GetDataImpl.getInstance(this).getMessageNum(WancmsSDKAppService.userinfo.username, time);
            // data must be a numeric string. For example, "3" turns the dot on and "0" does
            // nothing. A non-number throws and is only logged, and the dot is left unchanged.
            if (result.code == 1 && Integer.parseInt(result.data) > 0) {
                //有新消息，显示红点
                SaveUserInfoManager.getInstance(this).saveFloatRed(false, this);
                setImageViewPrompt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示浮点红点
     */
    public void setImageViewPrompt() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().setRedPrompt(true);
            }
        });
    }

    /**
     * 隐藏浮点红点
     */
    public void setImageViewPromptHide() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().setRedPrompt(false);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future polls. Clearing instance means a later getInstance does not return this
        // destroyed service.
        timer.cancel();
        instance = null;
    }
}
