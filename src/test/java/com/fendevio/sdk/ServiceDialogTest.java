/*
 * Opens the login screen's customer-service dialog and checks that its WebView loads the stub
 * server's service page, with an empty username since no one is logged in yet.
 */
package com.fendevio.sdk;

import android.support.v4.app.DialogFragment;
import android.webkit.WebView;

import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.mellerel.example.GameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer service from the login screen. */
public class ServiceDialogTest extends GameHarness {

    @Test
    public void serviceButtonLoadsTheServicePage() {
        GameActivity game = startGame().get();
        tapGame(game, "登录");
        LoginActivity login = nextActivity(LoginActivity.class);
        view(login, "login_server").performClick();
        // ServerDialog is added under its class name as tag, so the lookup waits for that tag.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName()) != null);

        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName());
        assertTrue(dialog.getDialog().isShowing());
        WebView web = dialog.getView().findViewById(MResource.getIdByName(login, "id", "web_view"));
        // The username query is empty because the dialog opens before any login.
        assertEquals("http://127.0.0.1:" + PORT + "/appview/kefu/myservice?username=", shadowOf(web).getLastLoadedUrl());
    }
}
