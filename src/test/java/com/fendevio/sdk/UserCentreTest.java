/*
 * Opens the user centre from the float once a player is logged in and calls its WebView's
 * JavaScript bridge methods as the page would. The tests check that the activity's own views
 * react: the head bar, the WebView's height, loaded URLs and their headers. They also check the
 * app-start intents and prompts that the share, jump and QQ calls produce.
 */
package com.fendevio.sdk;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre behind the float, and its page's JavaScript bridge. */
public class UserCentreTest extends FloatSteps {

    @Test
    public void theFloatOpensTheUserCentrePageOfTheLogin() {
        GameActivity game = loggedIn("uc1");
        FloatDetailed centre = openUserCentre(game);

        WebView web = view(centre, "main_web");
        // The page URL carries the logged-in username.
        assertEquals("http://127.0.0.1:" + PORT + "/appview/user_center?username=uc1", shadowOf(web).getLastLoadedUrl());
        assertEquals("用户中心", ((TextView) view(centre, "tv_main_head_title")).getText().toString());
        view(centre, "tv_main_head_close").performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void thePageChangesItsOwnScreen() throws Exception {
        GameActivity game = loggedIn("uc2");
        FloatDetailed centre = openUserCentre(game);
        WebView web = view(centre, "main_web");
        View head = view(centre, "rl_main_head");

        js(web, "hideHeadView");
        waitFor(() -> head.getVisibility() == View.GONE);
        js(web, "showHeadView");
        waitFor(() -> head.getVisibility() == View.VISIBLE);

        js(web, "setWebHeight", 120f);
        // The height is given in dp and set in pixels: 120 at density 2.0 becomes 240.
        waitFor(() -> web.getLayoutParams().height == (int) (120 * web.getResources().getDisplayMetrics().density));

        String payPage = "http://127.0.0.1:" + PORT + "/pay/page?orderid=1";
        js(web, "payMoney", "3", payPage);
        waitFor(() -> payPage.equals(shadowOf(web).getLastLoadedUrl()));
        // payMoney loads the given page with a fixed Referer header.
        assertEquals("https://sdk.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void thePageSendsThePlayerOnward() throws Exception {
        GameActivity game = loggedIn("uc3");
        FloatDetailed centre = openUserCentre(game);
        WebView web = view(centre, "main_web");

        // a share (code 9) without the box app: a prompt first, its confirm opens the download page
        js(web, "share", "{\"androidParam\":\"9\",\"url\":\"http://share.example/g\",\"downurl\":\"http://down.example/box\"}");
        waitFor(() -> centre.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        DialogFragment prompt = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("TAG");
        prompt.getView().findViewById(MResource.getIdByName(centre, "id", "btn_confirm")).performClick();
        assertEquals("http://down.example/box", nextViewUrl());

        js(web, "intoApp", "5", "http://down.example/game");
        assertEquals("http://down.example/game", nextViewUrl());

        js(web, "intoQQ", "800012345");
        // With no QQ client, intoQQ only shows a toast.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOneArgumentJumpOpensItsLinkOnlyOnConfirm() throws Exception {
        GameActivity game = loggedIn("uc4");
        FloatDetailed centre = openUserCentre(game);
        // Earlier activity starts are drained so the null checks below see only what jumpApp
        // starts.
        drainStarted();

        // without the box app: the prompt shows and nothing opens until it is confirmed
        js(view(centre, "main_web"), "jumpApp", "http://down.example/box");
        waitFor(() -> centre.getSupportFragmentManager().findFragmentByTag("TAG") != null);
        assertNull(shadowOf(app).getNextStartedActivity());
        DialogFragment prompt = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("TAG");
        prompt.getView().findViewById(MResource.getIdByName(centre, "id", "btn_confirm")).performClick();
        assertEquals("http://down.example/box", nextViewUrl());
        // Confirming starts exactly one view intent, with the link.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
