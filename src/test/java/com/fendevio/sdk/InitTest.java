/*
 * Robolectric test that launching the example game through a view intent carrying channel=ch77
 * initialises the SDK. It checks the app and game ids, channel key, domain and package read from
 * configuration, the channel saved and used as agent, portrait orientation and the CrashHandler as
 * default handler. It then checks that three services were started and a SwitchAccounts receiver
 * registered, and finally waits for the tel and qq values fetched from the stub server.
 */
package com.fendevio.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game creates LeChengDO and the SDK initialises. */
public class InitTest extends GameHarness {

    @Test
    public void creatingTheAdapterInitialisesTheSdk() {
        // The link's channel parameter is where the agent id and saved channel checked below must
        // come from.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?channel=ch77"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();

        assertEquals("1001", WancmsSDKAppService.appid);
        assertEquals("2001", WancmsSDKAppService.gameid);
        assertEquals("share_key_example", WancmsSDKAppService.appChannelParameter);
        assertEquals("http://127.0.0.1:" + PORT, UConstants.domains);
        assertEquals("com.mellerel.box", UConstants.packageName);
        // the ShareInstall stand-in hands back the launching link's channel: saved and used as agent
        assertEquals("ch77", WancmsSDKAppService.agentid);
        assertEquals("ch77", SaveUserInfoManager.getInstance(game).getAppChannel(game));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        List<String> services = new ArrayList<>();
        // getNextStartedService removes each intent it returns, so this loop drains every started
        // service once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(WancmsSDKAppService.class.getName()));
        assertTrue(services.contains(AntiAddictionService.class.getName()));
        assertTrue(services.contains(MessagePollingService.class.getName()));

        boolean switchReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // |= keeps the flag true once any registered receiver's filter has the action.
            switchReceiver |= w.intentFilter.hasAction("SwitchAccounts");
        }
        assertTrue(switchReceiver);

        // tel comes from a background request, so it is awaited; qq is then read once tel is
        // there, without a wait of its own.
        waitFor(() -> server.tel.equals(SaveUserInfoManager.getInstance(game).get("tel")));
        assertEquals(server.qq, SaveUserInfoManager.getInstance(game).get("qq"));
    }
}
