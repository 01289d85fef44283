/*
 * Registers new accounts from the login screen's register tab by three routes: name and password,
 * phone with SMS code, and a one-click name made by the server. Each route ends with enterGame,
 * whose returned user id is the new account's first sub-account, its name plus "_1". The stub
 * server's user table and the SDK's login history database are checked afterwards.
 */
package com.fendevio.sdk;

import android.widget.TextView;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.util.BitmapUtils;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The register screen's three ways to a new account, each ending in the game. */
public class RegisterTest extends GameHarness {

    /**
     * Clears the game's notice before opening login, then switches to the register tab.
     */
    private LoginActivity openRegister(GameActivity game) {
        server.game("2001").notice = null;
        LoginActivity login = openLogin(game);
        click(login, "tv_register");
        return login;
    }

    @Test
    public void registerAnAccountThenPlay() throws Exception {
        GameActivity game = startGame().get();
        LoginActivity login = openRegister(game);
        type(login, "et_normal_account", "newbie01");
        type(login, "et_pwd", "pw123456");
        click(login, "btn_game_in");
        // A new account "newbie01" enters the game as its first sub-account "newbie01_1".
        assertEquals("newbie01_1", enterGame(game));
        assertEquals("pw123456", server.users.get("newbie01").password);
        // The last stored login in the SDK's database must be the new name.
        assertEquals("newbie01", UserLoginInfoDao.getInstance(app).getUserInfoLast().username);
    }

    @Test
    public void registerWithPhoneCodeThenPlaySavesTheAccountScreenshot() throws Exception {
        long start = System.currentTimeMillis() - 2000;
        GameActivity game = startGame().get();
        LoginActivity login = openRegister(game);
        click(login, "btn_normalregister");
        type(login, "et_username", "13900000001");
        click(login, "btn_get_identifycode");
        waitFor(() -> server.smsCode("13900000001", "4") != null);
        // The SMS code is typed into the et_normal_account field, which takes the code in phone
        // mode.
        type(login, "et_normal_account", server.smsCode("13900000001", "4"));
        type(login, "et_pwd", "pw123456");
        click(login, "btn_game_in");
        assertEquals("13900000001_1", enterGame(game));
        assertEquals("13900000001", server.users.get("13900000001").phone);
        // Phone registration must also leave a non-empty jpg in the SDK's image folder written
        // after the test began; start is set 2000 ms early so a file stamped with a coarse time
        // still counts.
        File dir = new File(BitmapUtils.getSDPath2(app) + "/lecheng/saveImage");
        waitFor(() -> dir.listFiles() != null && Arrays.stream(dir.listFiles()).anyMatch(f ->
                f.getName().matches("Image[-0-9]+\\.jpg") && f.length() > 0 && f.lastModified() > start));
    }

    @Test
    public void oneClickRegistrationShowsAServerMadeNameThenPlays() throws Exception {
        GameActivity game = startGame().get();
        LoginActivity login = openRegister(game);
        click(login, "text_yijian");
        assertTrue(view(login, "rl_yijianzhuce").isShown());
        click(login, "btn_get_suiji");
        TextView account = view(login, "et_normal_account");
        // The server-made name fills in asynchronously, so the test waits for non-empty text
        // before reading it.
        waitFor(() -> account.getText().length() > 0);
        String name = account.getText().toString();
        type(login, "et_pwd", "pw123456");
        click(login, "yijian_sure");
        assertEquals(name + "_1", enterGame(game));
        assertEquals("pw123456", server.users.get(name).password);
    }

    @Test
    public void oneClickRegistrationHeedsItsOwnAgreementTick() throws Exception {
        GameActivity game = startGame().get();
        LoginActivity login = openRegister(game);
        // The tick clicked here is the account card's, hidden in one-click mode, so one-click
        // registration must go by its own tick and still succeed.
        click(login, "iv_agree");   // the account card's tick, hidden in one-click mode
        click(login, "text_yijian");
        click(login, "btn_get_suiji");
        TextView account = view(login, "et_normal_account");
        waitFor(() -> account.getText().length() > 0);
        String name = account.getText().toString();
        type(login, "et_pwd", "pw123456");
        click(login, "yijian_sure");
        assertEquals(name + "_1", enterGame(game));
    }

    @Test
    public void takenNameIsRefused() {
        server.addUser("taken01", "pw123456");
        GameActivity game = startGame().get();
        LoginActivity login = openRegister(game);
        type(login, "et_normal_account", "taken01");
        type(login, "et_pwd", "other123");
        click(login, "btn_game_in");
        // A taken name gets a toast, the stored password stays as it was, the form stays open and
        // the game gets no login.
        waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pw123456", server.users.get("taken01").password);
        assertNotNull(view(login, "btn_game_in"));
        assertNull(game.loginSuccess);
    }
}
