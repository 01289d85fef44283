/*
 * Takes the game's login end to end against the local PlatformServer. One test follows a correct
 * login through real-name entry, the identify dialog and the notice board to the game, and checks
 * the signed token it receives. Another drops the server just after the login answer and expects
 * the flow to carry on. The last covers a refused password, an offline tap that still opens the
 * login screen, and a forced update that shows a dialog instead of the login screen.
 */
package com.fendevio.sdk;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.IdentifyDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.mellerel.example.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's login through every step the server asks for, to the game. */
public class LoginChainTest extends GameHarness {

    /**
     * Finds a view inside a shown DialogFragment's dialog by the resource id MResource resolves
     * from its name. The dialog must already exist, so callers first wait for the fragment.
     */
    private View in(DialogFragment f, String id) {
        return f.getDialog().findViewById(MResource.getIdByName(app, "id", id));
    }

    @Test
    public void loginRunsRealNameAndNoticeThenReachesTheGame() throws Exception {
        server.addUser("chain1", "pw123456");
        PlatformServer.Game g = server.game("2001");
        // These two game flags make the server ask for a real name and add the identify step to
        // its login answer.
        g.realNameAsked = true;
        g.identifyOnLogin = true;
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        type(login, "et_username", "chain1");
        type(login, "et_pwd", "pw123456");
        click(login, "btn_login");

        // checkOpenBind asks for the real name
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("tag") != null);
        // The real-name fragment is registered under the plain tag "tag", not its class name.
        DialogFragment realName = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag");
        ((EditText) in(realName, "et_real_name")).setText("张三");
        ((EditText) in(realName, "et_id_card")).setText("110101199001011234");
        in(realName, "btn_submit").performClick();
        // Both must hold before going on: the server has stored the real name, and the identify
        // dialog is the latest dialog, ready to be cancelled.
        waitFor(() -> server.users.get("chain1").realNamed() && ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        // the login answer's rz "1" brings the identify dialog; skipped
        Dialog identify = ShadowDialog.getLatestDialog();
        identify.findViewById(MResource.getIdByName(app, "id", "btn_cancel")).performClick();
        assertFalse(identify.isShowing());

        // the notice board; closing it tells the server the notice was read
        String tag = NoticeBoardFragment.class.getName();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment notice = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        notice.getView().findViewById(MResource.getIdByName(app, "id", "wancms_dialog_close")).performClick();
        // Seen notices are kept as "user:noticeId", so "chain1:1" means chain1 has read notice 1.
        waitFor(() -> server.seenNotices.contains("chain1:1"));

        // enterGame returns the sub-account the game was given; "chain1_1" is chain1's first
        // sub-account.
        String user = enterGame(game);
        JSONObject back = new JSONObject(game.loginSuccess);
        assertEquals("chain1_1", user);
        // The expected token is the MD5 of user + time + PlatformServer.KEY in lowercase hex. The
        // signum 1 keeps BigInteger positive, and %032x puts back the leading zeros it would drop,
        // so a digest starting with 0x0a still gives 32 digits.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((user + back.getString("time") + PlatformServer.KEY).getBytes("UTF-8"))));
        assertEquals(sign, back.getString("token"));
        assertTrue(login.isFinishing());
        assertTrue(WancmsSDKAppService.isLogin);
        // The last saved login keeps both the name and the password as they were typed.
        assertEquals("chain1", UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
        assertEquals("pw123456", UserLoginInfoDao.getInstance(app).getUserInfoLast().password);
        // the float is put on the game's own window
        assertTrue(view(game, "float_iv_icon").isShown());
    }

    @Test
    public void loginGoesOnWhenTheRealNameCheckGetsNoAnswer() throws Exception {
        server.addUser("chain3", "pw123456");
        GameActivity game = startGame().get();
        LoginActivity login = submitLogin(game, "chain3", "pw123456");
        // the main thread is held until the login is answered; then the network drops
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the server has a login time for chain3 and the AsyncTask pool
        // has no active task. Stopping the server at that point means the login was answered but
        // the later real-name check gets no answer.
        while ((server.users.get("chain3").loginAt == 0 || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        server.stop();
        server = null;
        // With that check unanswered, the flow still starts TrumpetActivity and the login screen
        // finishes.
        nextActivity(TrumpetActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginTellsTheGameAndForcedUpdateReplacesLogin() {
        server.addUser("chain2", "pw123456");
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        type(login, "et_username", "chain2");
        type(login, "et_pwd", "wrong999");
        click(login, "btn_login");
        // A wrong password gives the game's defeat callback a fixed message, while the server's
        // reason goes to a toast. No success callback fires and no login flag is set.
        waitFor(() -> game.loginDefeat != null);
        assertEquals("登录失败", game.loginDefeat);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(game.loginSuccess);
        assertFalse(WancmsSDKAppService.isLogin);

        // offline: a toast, and the login screen still opens
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        drainStarted();
        tapGame(game, "登录");
        waitFor(() -> "网络连接错误，请检查查网络连接!".equals(ShadowToast.getTextOfLatestToast()));
        // Offline, the error toast is shown, yet LoginActivity is still started.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With forcePupdate at 1, the tap shows the update dialog and starts no login screen, as
        // the null check below confirms.
        server.game("2001").forcePupdate = 1;
        tapGame(game, "登录");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Each button starts a view intent. btn_updata opens the game's download page with its
        // gameid, and btn_quit opens the box download page.
        update.findViewById(MResource.getIdByName(app, "id", "btn_updata")).performClick();
        assertEquals("http://127.0.0.1:" + PORT + "/appview/game/download?gameid=2001", nextViewUrl());
        update.findViewById(MResource.getIdByName(app, "id", "btn_quit")).performClick();
        assertEquals("http://127.0.0.1:" + PORT + "/appview/box/download", nextViewUrl());
        // The dialog stays up after both taps, so neither button dismisses a forced update.
        assertTrue(update.isShowing());
    }
}
