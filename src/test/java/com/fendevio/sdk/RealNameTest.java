/*
 * Logs in against the stub server with real-name settings switched on and fills the real-name
 * forms the SDK shows after login. Two flows are covered: RealNameDialog, a fragment tagged "tag"
 * on LoginActivity, when the game asks for real names, and IdentifyDialog when the login answer
 * asks for it. A finished form lets the login go on to TrumpetActivity and stores the name or ID
 * on the stub user. A forced form has no way out.
 */
package com.fendevio.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.IdentifyDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name check and binding after a login. */
public class RealNameTest extends GameHarness {

    /**
     * An 18-digit ID used as the well-formed card number in every test.
     */
    private static final String ID_CARD = "110101199001011234";

    private RealNameDialog realNameDialog(LoginActivity login) {
        // The dialog fragment appears only after the server's login answer, so the lookup waits
        // for the tag.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("tag") != null);
        RealNameDialog dialog = (RealNameDialog) login.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Fills both fields, then clicks the named button, so empty-field checks can be driven by
     * passing empty strings.
     */
    private void fill(View form, String name, String id, String button) {
        ((EditText) form.findViewById(MResource.getIdByName(app, "id", "et_real_name"))).setText(name);
        ((EditText) form.findViewById(MResource.getIdByName(app, "id", "et_id_card"))).setText(id);
        form.findViewById(MResource.getIdByName(app, "id", button)).performClick();
    }

    @Test
    public void serverAsksForRealNameAndTheLoginGoesOn() {
        PlatformServer.User user = server.addUser("rn1", "pw123456");
        server.game("2001").notice = null;
        server.game("2001").realNameAsked = true;
        GameActivity game = startGame().get();
        LoginActivity login = submitLogin(game, "rn1", "pw123456");

        RealNameDialog dialog = realNameDialog(login);
        fill(dialog.getView(), "张三", ID_CARD, "btn_submit");
        // Submitting the bound ID removes the dialog, finishes LoginActivity and moves on to
        // sub-account choice.
        nextActivity(TrumpetActivity.class);
        assertEquals(ID_CARD, user.idCard);
        assertFalse(dialog.isAdded());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginAnswerAsksForIdentify() {
        PlatformServer.User user = server.addUser("rn2", "pw123456");
        server.game("2001").notice = null;
        server.game("2001").identifyOnLogin = true;
        GameActivity game = startGame().get();
        LoginActivity login = submitLogin(game, "rn2", "pw123456");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        // The name is checked before the ID card: an empty form reports the missing name first.
        fill(form, "", "", "btn_bind");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "李四", "", "btn_bind");
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        fill(form, "李四", ID_CARD, "btn_bind");
        nextActivity(TrumpetActivity.class);
        assertEquals("李四", user.realName);
    }

    @Test
    public void forcedRealNameCannotBeSkippedNorSentEmpty() {
        PlatformServer.User user = server.addUser("rn3", "pw123456");
        server.game("2001").notice = null;
        server.game("2001").realNameAsked = true;
        server.game("2001").realNameForced = true;
        GameActivity game = startGame().get();
        LoginActivity login = submitLogin(game, "rn3", "pw123456");

        RealNameDialog dialog = realNameDialog(login);
        View form = dialog.getView();
        // The cancel button is hidden when real names are forced, and back is pressed to show it
        // cannot close the dialog either.
        assertNotEquals(View.VISIBLE, form.findViewById(MResource.getIdByName(app, "id", "btn_cancel")).getVisibility());
        dialog.getDialog().onBackPressed();
        fill(form, "", ID_CARD, "btn_submit");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "王五", "", "btn_submit");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        // Clicking the hidden cancel button is still ignored, even with a valid form filled in.
        fill(form, "王五", ID_CARD, "btn_cancel");
        settle(1500);

        // After 1500 ms the dialog is still up, nothing is bound, login has not finished and no
        // TrumpetActivity was started.
        assertTrue(dialog.getDialog().isShowing());
        assertFalse(user.realNamed());
        assertFalse(login.isFinishing());
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(TrumpetActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
