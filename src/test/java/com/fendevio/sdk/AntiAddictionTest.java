/*
 * Robolectric tests for the anti-addiction service. askedFor, called after a login, sets the poll
 * interval to one, creates the service, takes the DialogActivity it starts and returns the
 * fragment tagged with the dialog class's full name. One test makes the player a twelve-year-old
 * with zero minor minutes and checks that the nonage dialog's confirm only toasts and keeps the
 * screen. The other two have the server ask for a real name and check that a submitted name and ID
 * card finish the screen, also after the screen is re-created, and reach the server.
 */
package com.fendevio.sdk;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.ui.DialogActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The anti-addiction service asks the server while logged in and shows what it answers. */
public class AntiAddictionTest extends FloatSteps {
    /**
     * Stays null until askedFor runs, which is why stopService checks it.
     */
    private ServiceController<AntiAddictionService> service;
    private ActivityController<DialogActivity> screen;

    /** Starts the service after the login, asking every second (the login's fangchenmi_time). */
    private <T extends DialogFragment> T askedFor(Class<T> dialog) {
        LoginMsgConfig.MAIN_URL.setFangchenmi_time(1);
        service = Robolectric.buildService(AntiAddictionService.class).create();
        screen = nextController(DialogActivity.class);
        // Class.cast passes null through, so a dialog added under another tag comes back as null
        // rather than a cast error.
        return dialog.cast(screen.get().getSupportFragmentManager().findFragmentByTag(dialog.getName()));
    }

    private View in(DialogFragment dialog, String id) {
        // Ids are found by name at run time through MResource, against the application context.
        return dialog.getView().findViewById(MResource.getIdByName(app, "id", id));
    }

    @After
    public void stopService() {
        if (service != null) {
            // Destroying the service keeps its repeated asking from outliving the test.
            service.destroy();
        }
    }

    @Test
    public void aMinorPastThePlayTimeMustRest() {
        loggedIn("aa1");
        server.users.get("aa1").realName = "张小";
        // Six region digits, a birth date of 1 January twelve years before the current year Y,
        // written as (Y-12)0101, then four more digits, so the card always belongs to a
        // twelve-year-old.
        server.users.get("aa1").idCard = "110101" + (LocalDate.now().getYear() - 12) + "01011234";
        // Zero allowed minutes puts the minor over the limit at once.
        server.game("2001").minorMinutes = 0;

        NonageDialog nonage = askedFor(NonageDialog.class);
        in(nonage, "btn_confirm").performClick();
        // The confirm answers with the rest toast only; the screen is not finished and the dialog
        // stays up.
        assertEquals("请休息片刻", ShadowToast.getTextOfLatestToast());
        assertFalse(nonage.getActivity().isFinishing());
        assertTrue(nonage.getDialog().isShowing());
    }

    /** Re-created (rotated), the screen keeps its one dialog, and the dialog still answers. */
    @Test
    public void aReCreatedScreenKeepsOneWorkingDialog() {
        loggedIn("aa3");
        server.game("2001").realNameAsked = true;
        askedFor(RealNameDialog.class);
        // recreate() rebuilds the activity as a rotation would; the fragment manager brings the
        // dialog back, so a second copy would show up in the count below.
        DialogActivity activity = screen.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        RealNameDialog realName = (RealNameDialog) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) in(realName, "et_real_name")).setText("李四");
        ((EditText) in(realName, "et_id_card")).setText("110101199001011234");
        in(realName, "btn_submit").performClick();
        // Waiting on the new activity, not the old one, shows the restored dialog's submit still
        // reaches its screen.
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void aPlayerNotRealNamedIsAskedToBind() {
        loggedIn("aa2");
        server.game("2001").realNameAsked = true;

        RealNameDialog realName = askedFor(RealNameDialog.class);
        ((EditText) in(realName, "et_real_name")).setText("李四");
        ((EditText) in(realName, "et_id_card")).setText("110101199001011234");
        in(realName, "btn_submit").performClick();
        // Submitting goes to the server in the background, so the finish is awaited.
        waitFor(() -> realName.getActivity().isFinishing());
        assertEquals("110101199001011234", server.users.get("aa2").idCard);
    }
}
