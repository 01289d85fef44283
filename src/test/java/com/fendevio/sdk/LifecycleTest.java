/*
 * Drives a logged-in game through a rotation and then a full teardown. It checks that the float is
 * placed at one third of the current screen height in both orientations. After destroy, the icon
 * must be gone, the server must have logged the user out, the SDK's login flag must be cleared,
 * and no receiver may remain for "SwitchAccounts".
 */
package com.fendevio.sdk;

import android.view.View;

import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game hands its lifecycle to the SDK. */
public class LifecycleTest extends GameHarness {

    @Test
    public void rotationPlacesTheFloatAgainAndDestroyEndsTheSession() {
        server.addUser("life1", "pw123456");
        // With no notice set for the game, no notice board appears, so login goes straight on to
        // the game.
        server.game("2001").notice = null;
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        login(game, "life1", "pw123456");
        View icon = view(game, "float_iv_icon");
        int portraitHeight = game.getResources().getDisplayMetrics().heightPixels;
        // The float's y is read from the icon's parent. For example, a portrait height of 1920
        // pixels puts it at 640.
        assertEquals(portraitHeight / 3, (int) ((View) icon.getParent()).getY());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        int landHeight = game.getResources().getDisplayMetrics().heightPixels;
        // This guard makes sure the landscape check below is not passing only because the height
        // stayed the same.
        assertTrue(landHeight != portraitHeight);
        assertEquals(landHeight / 3, (int) ((View) icon.getParent()).getY());

        controller.pause().stop().destroy();
        assertNull(view(game, "float_iv_icon"));
        // The logout is only waited for, not asserted at once, because it reaches the server and
        // the static flag some time after destroy returns.
        waitFor(() -> server.logouts.contains("life1"));
        waitFor(() -> !WancmsSDKAppService.isLogin);
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.intentFilter.hasAction("SwitchAccounts"));
        }
    }
}
