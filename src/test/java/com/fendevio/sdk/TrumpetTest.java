/*
 * Logs in to reach TrumpetActivity, the sub-account list, then adds sub-accounts or picks one.
 * Picking a row logs the game in as that sub-account, whose user_id is the account name plus its
 * number, and finishes TrumpetActivity. A row in status "0", shown with the on-sale label, cannot
 * be picked.
 */
package com.fendevio.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing and adding sub-accounts in TrumpetActivity. */
public class TrumpetTest extends GameHarness {

    /**
     * Logs in, then waits until the list's adapter holds the expected number of rows, since they
     * load from the server.
     */
    private ListView subAccounts(GameActivity game, String user, int rows) {
        submitLogin(game, user, "pw123456");
        TrumpetActivity trumpet = nextActivity(TrumpetActivity.class);
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void addASubAccountAndEnterWithIt() {
        server.addUser("tr1", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        ListView list = subAccounts(game, "tr1", 1);
        TrumpetActivity trumpet = (TrumpetActivity) list.getContext();

        view(trumpet, "trumpet_add").performClick();
        // The add dialog's view is its EditText; the positive button sends the nickname to the
        // server.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView()).setText("二号");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The new sub is the second one, index 1, after the account's first sub.
        assertEquals("二号", server.users.get("tr1").subs.get(1).nickname);

        // Row 1 is the added sub, so login reports user_id tr1_2.
        shadowOf(list).performItemClick(1);
        waitFor(() -> game.loginSuccess != null);
        assertTrue(game.loginSuccess.contains("\"user_id\":\"tr1_2\""));
        assertTrue(WancmsSDKAppService.isLogin);
        assertTrue(trumpet.isFinishing());
    }

    @Test
    public void subAccountOnSaleIsRefused() {
        PlatformServer.User user = server.addUser("tr2", "pw123456");
        server.game("2001").notice = null;
        // Builds two subs numbered 1 and 2, the first with status "0" and the second "1".
        for (String status : new String[]{"0", "1"}) {
            PlatformServer.Sub sub = new PlatformServer.Sub();
            sub.no = user.subs.size() + 1;
            sub.username = "tr2_" + sub.no;
            sub.nickname = "小号" + sub.no;
            sub.status = status;
            user.subs.add(sub);
        }
        GameActivity game = startGame().get();
        ListView list = subAccounts(game, "tr2", 2);
        TrumpetActivity trumpet = (TrumpetActivity) list.getContext();

        TextView enter = list.getAdapter().getView(0, null, list)
                .findViewById(MResource.getIdByName(app, "id", "lv_trumpet_in"));
        // Row 0 is the status "0" sub, whose enter label shows it on sale.
        assertEquals("售卖中", enter.getText().toString());
        shadowOf(list).performItemClick(0);
        // After a 1500 ms wait, clicking the on-sale row has logged nothing in and left the list
        // open.
        settle(1500);
        assertNull(game.loginSuccess);
        assertFalse(WancmsSDKAppService.isLogin);
        assertFalse(trumpet.isFinishing());

        shadowOf(list).performItemClick(1);
        waitFor(() -> game.loginSuccess != null);
        assertTrue(game.loginSuccess.contains("\"user_id\":\"tr2_2\""));
    }
}
