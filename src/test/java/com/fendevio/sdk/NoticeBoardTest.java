/*
 * Checks the notice board shown after a login and its "don't remind" choice. nb1 sees the board at
 * the game's notice URL, picks no-reminder and closes it, which marks the notice seen on the
 * server and leads through TrumpetActivity to the game. A second login as nb1 goes straight
 * through, while nb2 still gets the board.
 */
package com.fendevio.sdk;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice board after a login; "don't remind" holds for the same user for 24 h. */
public class NoticeBoardTest extends GameHarness {

    /**
     * The board is found by its class name as fragment tag, after waiting for it to be added to
     * the login screen's fragment manager.
     */
    private DialogFragment notice(LoginActivity login) {
        String tag = NoticeBoardFragment.class.getName();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void noticeShownThenNotRemindedForTheSameUser() {
        server.addUser("nb1", "pw123456");
        server.addUser("nb2", "pw123456");
        GameActivity game = startGame().get();

        LoginActivity login = submitLogin(game, "nb1", "pw123456");
        DialogFragment notice = notice(login);
        View board = notice.getView();
        WebView web = board.findViewById(MResource.getIdByName(app, "id", "web_view"));
        // The board loads the server's notice page for the game's id.
        assertEquals("http://127.0.0.1:" + PORT + "/appview/notice?gameid=2001", shadowOf(web).getLastLoadedUrl());
        board.findViewById(MResource.getIdByName(app, "id", "ll_no_reminder")).performClick();
        // Closing after choosing no-reminder records the notice as seen for nb1 and opens the
        // sub-account screen.
        board.findViewById(MResource.getIdByName(app, "id", "wancms_dialog_close")).performClick();
        TrumpetActivity trumpet = nextActivity(TrumpetActivity.class);
        assertTrue(server.seenNotices.contains("nb1:" + server.game("2001").noticeId));
        ListView list = view(trumpet, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Picking the first sub-account completes the login and gives the game its success
        // callback.
        shadowOf(list).performItemClick(0);
        waitFor(() -> game.loginSuccess != null);

        // the same user again: straight on to the sub-accounts
        login(game, "nb1", "pw123456");

        // another user sees it
        login = submitLogin(game, "nb2", "pw123456");
        // Finding the board again for nb2 shows the no-reminder choice holds only for the user who
        // made it.
        notice(login);
    }
}
