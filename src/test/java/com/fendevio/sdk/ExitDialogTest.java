/*
 * Robolectric test of the exit dialog opened by the game's 退出游戏 button. It taps each button in
 * turn: the picture and guide buttons start view intents for server pages, cancel hides the dialog
 * and keeps the login, and the exit button is pressed under a temporary SecurityManager that turns
 * System.exit into an exception. After the exit the game must be finishing, the server must have
 * the logout, and the float icon must be gone.
 */
package com.fendevio.sdk;

import android.app.Dialog;

import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The game's 退出游戏 and the SDK's exit dialog. */
public class ExitDialogTest extends FloatSteps {

    private Dialog exitDialog(GameActivity game) {
        tapGame(game, "退出游戏");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a SignOutDialog that is showing.
        assertTrue(dialog instanceof SignOutDialog && dialog.isShowing());
        return dialog;
    }

    private void tap(Dialog dialog, String id) {
        dialog.findViewById(MResource.getIdByName(app, "id", id)).performClick();
    }

    @Test
    public void exitDialogButtonsAsWritten() {
        GameActivity game = loggedIn("ex1");
        String base = "http://127.0.0.1:" + PORT;

        Dialog dialog = exitDialog(game);
        tap(dialog, "sign_out_img");
        assertEquals(base + "/appview/gonglue", nextViewUrl());   // the login notice's tuichupicurl
        tap(dialog, "sign_out_gonglue");
        assertEquals(base + "/appview/box/download", nextViewUrl());   // no box app: its download page
        tap(dialog, "sign_out_cancle");
        assertFalse(dialog.isShowing());
        // Cancel must leave the player logged in.
        assertTrue(WancmsSDKAppService.isLogin);

        dialog = exitDialog(game);
        SecurityManager before = System.getSecurityManager();
        // All permission checks pass so the test keeps working; only checkExit throws, which stops
        // System.exit before the JVM ends.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            tap(dialog, "sign_out_gameout");
            // Reached only if the tap returned without calling System.exit.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // The message carries the exit status, so this proves status 0 was passed.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The earlier manager is put back even when an assertion fails here.
            System.setSecurityManager(before);
        }
        // the game heard the confirm (it finishes itself), then the SDK recycled: logout on the server
        assertTrue(game.isFinishing());
        // The logout request runs in the background, so it is awaited rather than checked at once.
        waitFor(() -> server.logouts.contains("ex1") && !WancmsSDKAppService.isLogin);
        assertNull(view(game, "float_iv_icon"));
    }
}
