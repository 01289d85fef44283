/*
 * Connects the shared DoHandle operations to the WancmsSDKManager SDK for one Activity. Login,
 * payment, role reporting, logout and exit each call into the SDK and report results through the
 * superclass send_* methods, most also showing a WarnDialog. The constructor registers an
 * SdklBroadcastReceiver for the SwitchAccounts action and points its static listener at logout().
 * As a result, a switch-account broadcast and a logout from the floating window both run the same
 * logout path. A successful login shows the floating window, and logout or activity_destroy remove
 * it and recycle the SDK; activity_destroy also unregisters the receiver registered in the
 * constructor.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.LogoutErrorMsg;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.ui.SignOutDialog;
import com.mellerel.application.SdklBroadcastReceiver;
import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.superutil.Constant;
import com.mellerel.superutil.LogUtil;

public class LeChengDO extends DoHandle {
    private Activity activity;
    private String token;
    private LoginDailog loginDailog;
    private String uid;
    private String username;
    public WancmsSDKManager sdkmanager;
    /**
     * Registered in the constructor and unregistered in activity_destroy, so it is live for the
     * lifetime of this handler.
     */
    SdklBroadcastReceiver switchAccountsReceiver;

    public LeChengDO(Activity context) {
        super(context);
        //初始化SDK对象
        activity = context;
        sdkmanager = WancmsSDKManager.getInstance(context);
        //接收广播
        switchAccountsReceiver = new SdklBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only intents whose action is exactly "SwitchAccounts" reach the receiver.
        filter.addAction("SwitchAccounts");
        // From Android 13 on, the registration passes an export flag. RECEIVER_NOT_EXPORTED lets
        // only broadcasts sent from within this app reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(switchAccountsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(switchAccountsReceiver, filter);
        }
        // The listener is static, so the most recently constructed LeChengDO is the one whose
        // logout() runs on a switch-account broadcast.
        SdklBroadcastReceiver.setOnLogoutClickListener(new SdklBroadcastReceiver.OnLogoutClickListener() {
            @Override
            public void onLogout() {
                logout();//切换账号
            }
        });
    }

    /**
     * Opens the SDK's own login screen; passing false selects one of the SDK's modes. The result
     * arrives asynchronously through the listener below.
     */
    @Override
    public void login() {
        LogUtil.w(Constant.tagWarn, "login");
        /**
         * 调起sdk的登录功能，使用sdk提供的默认登录Activity
         */
        sdkmanager.showLogin(activity, false, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallback) {
                //登录成功
                String sign = logincallback.sign;
                // The login time is a long and is turned into a decimal string for the superclass
                // login overload, e.g. 1700000000 becomes "1700000000".
                long logintime = logincallback.logintime;
                // Kept in the field as well as passed on, so it outlives this callback.
                username = logincallback.username;

                /**
                 * 传递token和玩家信息
                 */
                login(sign, username, logintime + "");

                /**
                 * 显示悬浮窗口
                 */
                sdkmanager.showFloatView(onlogoutlistener, activity);
            }

            // On failure only the defeat listener is notified; the floating window is not shown.
            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                //登录失败
                send_login_listen_defeat("登录失败");
            }
        });


    }

    /**
     * Handed to showFloatView in login and activity_resume, so a logout done from the floating
     * window runs logout(). Logout errors are ignored.
     */
    private OnLogoutListener onlogoutlistener = new OnLogoutListener() {
        @Override
        public void logoutSuccess(LogoutcallBack logoutcallback) {
            //注销
            logout();
        }

        @Override
        public void logoutError(LogoutErrorMsg errorMsg) {

        }

    };

    /**
     * Clears the super_ ids first, then branches on joData. When joData is set, it reports
     * success, clears joData and gameInfor, and tears down the floating window and SDK resources.
     * When joData is null, it reports failure, and the message ends in "null" because string
     * concatenation of null yields that text.
     */
    @Override
    public void logout() {
        LogUtil.w(Constant.tagWarn, "logout");
        super_user_id = null;
        super_token = null;
        if (joData != null) {
            send_logout_listen_success("注销成功" + joData);
            WarnDialog warnDialog = new WarnDialog(activity, isOpen, "注销成功" + joData);
            warnDialog.show(activity.getFragmentManager(), "warnDialog");
            // Clearing joData makes a second logout without a new login take the failure branch.
            joData = null;
            gameInfor = null;
            //注销游戏账号时，隐藏悬浮框
            sdkmanager.removeFloatView();
            // The same removal and recycle also run in activity_destroy.
            sdkmanager.recycle(activity);
        } else {
            send_logout_listen_defeat("注销失败" + joData);
            WarnDialog warnDialog = new WarnDialog(activity, isOpen, "注销失败" + joData);
            warnDialog.show(activity.getFragmentManager(), "warnDialog");
        }
    }

    @Override
    public void set_game_id(String game_id) {

    }


    /**
     * The amount is turned into a string by concatenation, e.g. 6.0 becomes "6.0" for a double or
     * 6 becomes "6" for an int. getGood_name fills two parameters, and the order id comes from the
     * inherited order_id. Both outcomes report and display joPay, not values from the callback.
     */
    @Override
    public void child_pay(MellerelPay pay) {
        LogUtil.w(Constant.tagWarn, "pay");
        sdkmanager.showPay(activity, pay.getRole_id(), pay.getMoney() + "", pay.getService_id(),
                pay.getGood_name(), pay.getGood_name(), order_id, new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(final PaymentCallbackInfo callbackInfo) {
                        send_pay_listen_success(joPay + "");
                        WarnDialog warnDialog = new WarnDialog(activity, isOpen, "支付成功\n" + joPay);
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg errorMsg) {
                        send_pay_listen_defeat("支付失败\n" + joPay);
                        WarnDialog warnDialog = new WarnDialog(activity, isOpen, "支付失败\n" + joPay);
                        warnDialog.show(activity.getFragmentManager(), "warnDialog");
                    }
                });


    }

    /**
     * setData runs before the branches, so the data is stored even when only a log line follows.
     */
    @Override
    public void game_info(GameInfor gameInfor) {
        setData(gameInfor);
        // Only "createrole" and "levelup" have their own log lines; any other type, e.g.
        // "enterserver" or "", falls through to the enterserver log. The SDK receives the same
        // role data in every case.
        if (gameInfor.getRole_type().equals("createrole")) {
            LogUtil.w(Constant.tagWarn, "createrole");
        } else {
            if (gameInfor.getRole_type().equals("levelup")) {
                LogUtil.w(Constant.tagWarn, "levelup");
            } else {
                LogUtil.w(Constant.tagWarn, "enterserver");
            }
        }
        /**
         * 将角色id、名称、等级及区服id、名称传递给SDK
         */

        sdkmanager.setRoleDate(activity, gameInfor.getRole_id(), gameInfor.getRole_name(), gameInfor.getRole_level(),
                gameInfor.getService_id(), gameInfor.getService_name(), null);

    }

    /**
     * The game's confirm() runs only from quitApp, so exit happens only if the player confirms in
     * the SDK dialog.
     */
    @Override
    public void logout_game(final LogoutGameListen listen) {  //退出游戏
        LogUtil.w(Constant.tagWarn, "GameOut");
        /**
         * 弹出退出对话框，在quitApp中执行退出逻辑
         */
        sdkmanager.showdialog(activity, new SignOutDialog.OnQuitAppListener() {
            @Override
            public void quitApp() {
                listen.confirm();
            }
        });
    }

    @Override
    public void set_package_name(String package_name) {
        LogUtil.w(Constant.tagWarn, "set_package_name");
    }

    /**
     * Most lifecycle hooks only log; just activity_resume, activity_configurationChanged and
     * activity_destroy call into the SDK.
     */
    @Override
    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        LogUtil.w(Constant.tagWarn, "OnCreat");
    }

    @Override
    public void activity_start() {
        LogUtil.w(Constant.tagWarn, "onStart");
    }

    @Override
    public void activity_restart() {
        LogUtil.w(Constant.tagWarn, "onRestart");
    }

    @Override
    public void activity_resume() {
        LogUtil.w(Constant.tagWarn, "onResume");
        // isopenfloat is a static flag on WancmsSDKAppService. If it is true, the floating window
        // is shown. If it is false, the flag is raised, the window is shown and removed at once,
        // and the flag is set back to false, leaving the window hidden.
        if (WancmsSDKAppService.isopenfloat) {
            sdkmanager.showFloatView(onlogoutlistener, activity);
        } else {
            //悬浮框未开启时，先显示一次再隐藏
            WancmsSDKAppService.isopenfloat = true;
            sdkmanager.showFloatView(onlogoutlistener, activity);
            sdkmanager.removeFloatView();
            WancmsSDKAppService.isopenfloat = false;
        }
    }

    @Override
    public void activity_pause() {
        LogUtil.w(Constant.tagWarn, "onPause");
    }

    @Override
    public void activity_stop() {
        LogUtil.w(Constant.tagWarn, "onStop");
    }

    @Override
    public void activity_Result(int requestCode, int resultCode, Intent data) {
        LogUtil.w(Constant.tagWarn, "onActivityResult");

    }

    @Override
    public void activity_newIntent(Intent newIntent) {
        LogUtil.w(Constant.tagWarn, "onNewIntent");
    }

    /**
     * After a rotation the SDK is told to recheck the screen orientation against the activity.
     */
    @Override
    public void activity_configurationChanged(Configuration newConfig) {
        LogUtil.w(Constant.tagWarn, "onConfigurationChanged");
        /**
         * 横竖屏切换后通知SDK
         */
        sdkmanager.checkHorizontalAndVertical(activity);
    }

    @Override
    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.w(Constant.tagWarn, "onRequestPermissionsResult");
    }

    /**
     * Removes the floating window, recycles the SDK and unregisters the receiver. Unregistering a
     * receiver that is no longer registered makes Android throw IllegalArgumentException, so this
     * should run once for each constructed instance.
     */
    @Override
    public void activity_destroy() {
        LogUtil.w(Constant.tagWarn, "onDestroy");
        sdkmanager.removeFloatView();
        sdkmanager.recycle(activity);
        //取消注册广播接收者
        activity.unregisterReceiver(switchAccountsReceiver);
        switchAccountsReceiver = null;
    }

    @Override
    public void activity_save_instance_state(Bundle outState) {
        LogUtil.w(Constant.tagWarn, "onSaveInstanceState");
    }

    @Override
    public void activity_restore_instance_state(Bundle savedInstanceState) {
        LogUtil.w(Constant.tagWarn, "onRestoreInstanceState");
    }


}
