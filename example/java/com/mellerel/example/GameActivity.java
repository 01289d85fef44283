/*
 * Builds a column of five buttons whose tag is their index into BUTTONS, and onClick switches on
 * that tag to call the SDK's login, role submission, pay, quit-game or logout. The SDK is a
 * LeChengDO held as a DoHandle. The listener registered in onCreate stores each callback message
 * in a public field, where ExampleGameRun reads loginSuccess and logoutSuccess. Every lifecycle
 * and system callback is passed to the matching sdk method, so sdk must be assigned in onCreate
 * before any of them can run.
 */
package com.mellerel.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mellerel.common.bean.GameInfor;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.common.listen.LogoutGameListen;
import com.mellerel.common.listen.MellerelListen;
import com.mellerel.presenter.DoHandle;
import com.mellerel.presenter.LeChengDO;

/**
 * 接入示例：游戏主界面，按钮调用 SDK，生命周期转交给 SDK
 */
public class GameActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GameActivity";
    /**
     * Button labels in display order. Each label's index becomes its button's tag, and the case
     * numbers in onClick depend on this order, so reordering or inserting a label changes which
     * SDK call a button makes.
     */
    private static final String[] BUTTONS = {"登录", "提交角色", "支付", "退出游戏", "注销"};

    /**
     * Assigned in onCreate before the SDK is told about creation; every forwarded lifecycle method
     * dereferences it.
     */
    public DoHandle sdk;
    // The last message of each kind that the SDK handed back.
    public String loginSuccess, loginDefeat, logoutSuccess, logoutDefeat, paySuccess, payDefeat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = new Button(this);
            button.setText(BUTTONS[i]);
            // The boxed index stored here is what onClick casts back to Integer.
            button.setTag(i);
            button.setOnClickListener(this);
            layout.addView(button);
        }
        setContentView(layout);

        // setListen runs before activity_creat, so a callback the SDK raises while handling
        // creation already finds the listener.
        sdk = new LeChengDO(this);
        // Each callback logs and overwrites one field, so only the latest message of each kind is
        // kept. A field stays null until its callback first fires, which is what ExampleGameRun
        // waits on for logoutSuccess.
        sdk.setListen(new MellerelListen() {
            @Override
            public void login_success(String msg) {
                Log.i(TAG, "login_success " + msg);
                loginSuccess = msg;
            }

            @Override
            public void login_defeat(String msg) {
                Log.i(TAG, "login_defeat " + msg);
                loginDefeat = msg;
            }

            @Override
            public void logout_success(String msg) {
                Log.i(TAG, "logout_success " + msg);
                logoutSuccess = msg;
            }

            @Override
            public void logout_defeat(String msg) {
                Log.i(TAG, "logout_defeat " + msg);
                logoutDefeat = msg;
            }

            @Override
            public void pay_success(String msg) {
                Log.i(TAG, "pay_success " + msg);
                paySuccess = msg;
            }

            @Override
            public void pay_defeat(String msg) {
                Log.i(TAG, "pay_defeat " + msg);
                payDefeat = msg;
            }
        });
        sdk.activity_creat(this, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the five buttons built in onCreate use this listener, so the tag is always 0 to 4.
        switch ((Integer) v.getTag()) {
            case 0:
                sdk.login();
                break;
            case 1:
                // The role data is fixed: role 10001 on server 1, reported with role type
                // enterserver.
                GameInfor gameInfor = new GameInfor();
                gameInfor.setRole_type("enterserver");
                gameInfor.setRole_id("10001");
                gameInfor.setRole_name("测试角色");
                gameInfor.setRole_level("1");
                gameInfor.setService_id("1");
                gameInfor.setService_name("一服");
                sdk.game_info(gameInfor);
                break;
            case 2:
                MellerelPay pay = new MellerelPay();
                // The current millisecond time is appended to the order id, so taps in different
                // milliseconds get different ids, for example "example" followed by thirteen
                // digits.
                pay.setOrder_id("example" + System.currentTimeMillis());
                pay.setRole_id("10001");
                pay.setService_id("1");
                pay.setGood_name("60元宝");
                // The amount is 6 for the goods named 60元宝. The role and server ids match the role
                // submitted in case 1.
                pay.setMoney(6);
                sdk.pay(pay);
                break;
            case 3:
                // The activity finishes only if the SDK calls confirm; otherwise the game keeps
                // running.
                sdk.logout_game(new LogoutGameListen() {
                    @Override
                    public void confirm() {
                        finish();
                    }
                });
                break;
            case 4:
                sdk.logout();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.activity_start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.activity_restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.activity_resume();
    }

    /**
     * On the way down (pause, stop, destroy) the SDK is called before super; on the way up (start,
     * restart, resume) it is called after super. Keep this order when editing.
     */
    @Override
    protected void onPause() {
        sdk.activity_pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk.activity_stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk.activity_destroy();
        super.onDestroy();
    }

    /**
     * Results, new intents, configuration changes, permission results and instance state are
     * passed on after super with their arguments unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.activity_Result(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.activity_newIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.activity_configurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.activity_RequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.activity_save_instance_state(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk.activity_restore_instance_state(savedInstanceState);
    }
}
