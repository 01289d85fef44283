/*
 * Robolectric tests for the ad window the SDK opens after a login, run against the stub server
 * through the FloatSteps helpers. The first test turns the ad on with a delay of 1, waits for it,
 * checks that showing it saves the user's name with the ad time, and that tapping its image closes
 * it and opens the activity page in FloatDetailed. The second seeds saved ad times to check the
 * per-user daily rule: no ad a minute after the same user's last one, an ad when the last was
 * another user's, and an ad again once just over a day has passed.
 */
package com.fendevio.sdk;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.mellerel.example.GameActivity;
import com.mellerel.presenter.LeChengDO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The activity ad a while after login, at most once a day per user. */
public class AdTest extends FloatSteps {

    /** The ad dialog (dialog_open_window) when one is up. */
    private Dialog ad() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the ad only while it is showing and holds an iv_cancel view;
        // any other dialog, or an ad already closed, gives null.
        return d != null && d.isShowing() && d.findViewById(MResource.getIdByName(app, "id", "iv_cancel")) != null ? d : null;
    }

    private Dialog waitForAd() {
        // waitFor fails the test if no ad is up within its ten seconds.
        waitFor(() -> ad() != null);
        return ad();
    }

    @Test
    public void theAdShowsAfterItsDelayAndOpensItsPage() {
        server.game("2001").adOn = true;
        server.game("2001").adDelay = 1;
        GameActivity game = loggedIn("ad1");
        // Checked straight after login, before the delay can have run out.
        assertNull(ad());

        Dialog ad = waitForAd();
        // Showing the ad stores whose ad time was saved, here the user just logged in.
        assertEquals("ad1", SaveUserInfoManager.getInstance(game).getAdTimeUsername(game));
        ad.findViewById(MResource.getIdByName(game, "id", "image")).performClick();
        assertFalse(ad.isShowing());
        FloatDetailed page = nextActivity(FloatDetailed.class);
        WebView web = view(page, "main_web");
        // The page is served by the stub server, so the expected address is built from the same
        // PORT.
        assertEquals("http://127.0.0.1:" + PORT + "/appview/huodong", shadowOf(web).getLastLoadedUrl());
        assertEquals("活动详情", ((TextView) view(page, "tv_main_head_title")).getText().toString());
    }

    @Test
    public void theAdShowsOnceADayPerUser() {
        server.game("2001").adOn = true;
        server.game("2001").adDelay = 1;
        server.addUser("ad2", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        SaveUserInfoManager saved = SaveUserInfoManager.getInstance(game);
        long now = System.currentTimeMillis();
        // Seeded before the login: ad2's last ad was 60,000 ms, one minute, ago.
        saved.saveAdTime(now - 60000, "ad2", game);

        // this user saw it a minute ago: nothing
        login(game, "ad2", "pw123456");
        // Lets 2.5 s of looper and background work run, so the null below comes from the
        // saved-time rule and not from checking too early.
        settle(2500);
        assertNull(ad());

        // the last ad was another user's
        saved.saveAdTime(now - 60000, "other", game);
        ((LeChengDO) game.sdk).sdkmanager.showOpenWindow(game);
        // Cancelling closes the ad, so the next waitForAd cannot pick up this one.
        waitForAd().findViewById(MResource.getIdByName(game, "id", "iv_cancel")).performClick();
        assertNull(ad());

        // this user's last ad was a day ago
        saved.saveAdTime(now - 24 * 3600 * 1000L - 1000, "ad2", game);
        ((LeChengDO) game.sdk).sdkmanager.showOpenWindow(game);
        // The time saved above is 24 * 3600 * 1000 = 86,400,000 ms plus 1,000 ms before now, just
        // past a day, so ad2 gets the ad again.
        waitForAd();
    }
}
