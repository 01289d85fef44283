package com.fendevio.sdk;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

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
