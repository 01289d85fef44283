package com.fendevio.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;

import com.mellerel.example.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game with the SDK as a game joins it, against the server stand-in on the port
 * that the game's lc_conf.json names. Each test gets a fresh server and SDK state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected static final int PORT = 18777;
    /** Classes whose static state (singletons, session, listeners) lives across a test. */
    private static final String[] STATEFUL = {
            "com.fendevio.sdk.WancmsSDKManager", "com.fendevio.sdk.WancmsSDKAppService",
            "com.fendevio.sdk.util.GetDataImpl", "com.fendevio.sdk.db.UserLoginInfoDao",
            "com.fendevio.sdk.util.DialogUtil", "com.fendevio.sdk.config.LoginMsgConfig",
            "com.fendevio.sdk.config.FloatDetailedConfig", "com.fendevio.sdk.util.BaseApplication",
            "com.fendevio.sdk.floatwindow.FloatWindowManager", "com.fendevio.sdk.floatwindow.FloatViewImpl",
            "com.fendevio.sdk.service.MessagePollingService", "com.fendevio.sdk.ui.LoginActivity",
            "com.fendevio.sdk.ui.TrumpetActivity", "com.fendevio.sdk.ui.ChargeActivity",
            "com.fendevio.sdk.view.LoginView", "com.fendevio.sdk.view.RegisterView",
            "com.fendevio.sdk.view.ForgetPwdView", "com.fendevio.sdk.view.ChargeView"};

    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        for (String name : STATEFUL) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType() == android.os.Handler.class) {
                    continue;
                }
                f.setAccessible(true);
                f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
            }
        }
        WancmsSDKAppService.sms_flag = true;
        server = PlatformServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected ActivityController<GameActivity> startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Taps the game's button with this word on it. */
    protected void tapGame(GameActivity game, String word) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (word.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
                return;
            }
        }
        fail("no button " + word);
    }

    /** Waits until the SDK starts an activity of this class, then runs it. */
    protected <T extends Activity> T nextActivity(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /**
     * The whole login as a player does it from the game's 登录 button: account and password on the
     * login screen, then the first sub-account; returns when the game has been told of the login.
     */
    protected void login(GameActivity game, String username, String password) {
        tapGame(game, "登录");
        LoginActivity login = nextActivity(LoginActivity.class);
        ((EditText) view(login, "et_username")).setText(username);
        ((EditText) view(login, "et_pwd")).setText(password);
        view(login, "btn_login").performClick();
        TrumpetActivity trumpet = nextActivity(TrumpetActivity.class);
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> game.loginSuccess != null);
    }

    /** Runs the main looper and lets the SDK's background requests finish until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
