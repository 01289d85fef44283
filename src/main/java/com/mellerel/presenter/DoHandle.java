/*
 * Abstract base for channel adapters. Subclasses implement login, payment and every activity
 * lifecycle hook, while this class holds the session and order state they share. login records the
 * token and user into super_token, super_user_id and joData, then reports success. pay snapshots
 * the order into order_id and joPay before delegating to child_pay. Results reach the game only
 * through the send_ helpers, which drop events until setListen is called.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.MellerelListen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接入的基类：记录登录会话、当前订单和角色信息，并把结果交给游戏的 MellerelListen
 */
public abstract class DoHandle {
    /**
     * Set by login from the userName argument.
     */
    protected String super_user_id;
    protected String super_token;
    /**
     * 当前登录会话，未登录时为 null
     */
    protected JSONObject joData;
    /**
     * 当前订单
     */
    protected JSONObject joPay;
    protected String order_id;
    protected GameInfor gameInfor;
    /**
     * 是否弹出结果提示框，游戏为可调试包时打开
     */
    protected boolean isOpen;
    private MellerelListen listen;

    // Runs before the subclass's fields are set, so it must not call any overridable method.
    public DoHandle(Activity activity) {
        // The debuggable flag comes from the host app's manifest; a debuggable build sets
        // FLAG_DEBUGGABLE, which makes isOpen true.
        isOpen = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setListen(MellerelListen listen) {
        this.listen = listen;
    }

    /**
     * 记录渠道登录成功的玩家信息，并通知游戏
     */
    protected void login(String token, String userName, String time) {
        super_token = token;
        super_user_id = userName;
        // A fresh object for each login replaces any earlier session instead of merging into it.
        joData = new JSONObject();
        // org.json removes a key whose value is null, so a null time simply leaves "time" out of
        // the session.
        try {
            joData.put("token", token);
            joData.put("user_id", userName);
            joData.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The game receives the serialized session, a JSON string with token, user_id and time
        // keys.
        send_login_listen_success(joData.toString());
    }

    /**
     * 支付入口：记录订单后交给渠道支付
     */
    public void pay(MellerelPay pay) {
        // order_id and joPay are overwritten on each call, so only the latest order is held.
        order_id = pay.getOrder_id();
        joPay = new JSONObject();
        try {
            joPay.put("order_id", order_id);
            joPay.put("role_id", pay.getRole_id());
            joPay.put("service_id", pay.getService_id());
            joPay.put("good_name", pay.getGood_name());
            // put with a double rejects NaN and infinite amounts; the catch then leaves joPay with
            // the four fields already added but no money, and child_pay still runs.
            joPay.put("money", pay.getMoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the snapshot, so subclass code can already read order_id and joPay.
        child_pay(pay);
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that object are visible
     * here.
     */
    protected void setData(GameInfor gameInfor) {
        this.gameInfor = gameInfor;
    }

    /**
     * A null-guarded pass-through like the other send_ helpers; events sent before setListen are
     * lost, not queued.
     */
    protected void send_login_listen_success(String msg) {
        if (listen != null) {
            listen.login_success(msg);
        }
    }

    protected void send_login_listen_defeat(String msg) {
        if (listen != null) {
            listen.login_defeat(msg);
        }
    }

    protected void send_logout_listen_success(String msg) {
        if (listen != null) {
            listen.logout_success(msg);
        }
    }

    protected void send_logout_listen_defeat(String msg) {
        if (listen != null) {
            listen.logout_defeat(msg);
        }
    }

    protected void send_pay_listen_success(String msg) {
        if (listen != null) {
            listen.pay_success(msg);
        }
    }

    protected void send_pay_listen_defeat(String msg) {
        if (listen != null) {
            listen.pay_defeat(msg);
        }
    }

    public abstract void login();

    public abstract void logout();

    public abstract void set_game_id(String game_id);

    /**
     * Called by pay once order_id and joPay are set.
     */
    public abstract void child_pay(MellerelPay pay);

    public abstract void game_info(GameInfor gameInfor);

    public abstract void logout_game(LogoutGameListen listen);

    public abstract void set_package_name(String package_name);

    public abstract void activity_creat(Activity activity, Bundle savedInstanceState);

    public abstract void activity_start();

    public abstract void activity_restart();

    public abstract void activity_resume();

    public abstract void activity_pause();

    public abstract void activity_stop();

    public abstract void activity_Result(int requestCode, int resultCode, Intent data);

    public abstract void activity_newIntent(Intent newIntent);

    public abstract void activity_configurationChanged(Configuration newConfig);

    public abstract void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void activity_destroy();

    public abstract void activity_save_instance_state(Bundle outState);

    public abstract void activity_restore_instance_state(Bundle savedInstanceState);
}
