package com.fendevio.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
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

import org.json.JSONException;
import org.json.JSONObject;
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
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.PlatformServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game with the SDK as a game joins it, against the server stand-in on the port
 * that the game's lc_conf.json names. Each test gets a fresh server (unless -Dexternal.server=true
 * says one already runs there) and SDK state.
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
            "com.fendevio.sdk.util.Util", "com.fendevio.sdk.floatwindow.FloatWindowManager",
            "com.fendevio.sdk.floatwindow.FloatViewImpl", "com.fendevio.sdk.service.MessagePollingService",
            "com.fendevio.sdk.ui.LoginActivity", "com.fendevio.sdk.ui.TrumpetActivity",
            "com.fendevio.sdk.ui.ChargeActivity", "com.fendevio.sdk.view.LoginView",
            "com.fendevio.sdk.view.RegisterView", "com.fendevio.sdk.view.ForgetPwdView",
            "com.fendevio.sdk.view.ChargeView"};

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
        server = Boolean.getBoolean("external.server") ? null : PlatformServer.start(PORT);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS);
    }

    /** Lets the test's requests finish here, so no answer lands in the next test. */
    @After
    public void stopServer() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        if (server != null) {
            server.stop();
        }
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
        return nextController(type).get();
    }

    /** As nextActivity, for a screen the test also pauses and resumes. */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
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
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The address of the next ACTION_VIEW intent started (a browser or another app). */
    protected String nextViewUrl() {
        String[] url = new String[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    url[0] = i.getDataString();
                    return true;
                }
            }
            return false;
        });
        return url[0];
    }

    /** Forgets the activities started so far. */
    protected void drainStarted() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    protected <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    protected void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** The game's 登录 button; returns the login screen the SDK opens. */
    protected LoginActivity openLogin(GameActivity game) {
        tapGame(game, "登录");
        return nextActivity(LoginActivity.class);
    }

    /** From the game's 登录 button: account and password typed and sent; returns the login screen. */
    protected LoginActivity submitLogin(GameActivity game, String username, String password) {
        LoginActivity login = openLogin(game);
        type(login, "et_username", username);
        type(login, "et_pwd", password);
        click(login, "btn_login");
        return login;
    }

    /** The sub-account screen opens; its first sub-account enters the game. Returns the game's user_id. */
    protected String enterGame(GameActivity game) {
        TrumpetActivity trumpet = nextActivity(TrumpetActivity.class);
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> game.loginSuccess != null);
        try {
            return new JSONObject(game.loginSuccess).getString("user_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The whole login as a player does it; returns when the game has been told of the login. */
    protected void login(GameActivity game, String username, String password) {
        submitLogin(game, username, password);
        enterGame(game);
    }

    /** A player (added unless the test seeded them) with no notice board in the way, logged in to the game. */
    protected GameActivity loggedIn(String user) {
        if (!server.users.containsKey(user)) {
            server.addUser(user, "pw123456");
        }
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        login(game, user, "pw123456");
        return game;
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

    /** Lets background work and the main looper run for a while (for checks that nothing follows). */
    protected void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
