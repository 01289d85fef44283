/*
 * Robolectric test of the forgotten-password path on the login screen. It seeds an account with a
 * phone, requests an SMS code, reads the code the stub server recorded, types it with the new
 * password twice and enters the game. It then checks the game's user id, the password held by the
 * server and the password saved in the local login database.
 */
package com.fendevio.sdk;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.ui.LoginActivity;
import com.mellerel.example.GameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A forgotten password is reset with a code sent to the account's phone, then the player is in. */
public class ForgetPwdTest extends GameHarness {

    @Test
    public void newPasswordByPhoneCodeThenPlay() throws Exception {
        server.addUser("forget1", "oldpw111").phone = "13700000001";
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        click(login, "btn_forget");
        type(login, "et_phone", "13700000001");
        click(login, "btn_get_identifycode");
        // The code request runs in the background, so the test waits until the server holds a code
        // for this phone.
        waitFor(() -> server.smsCode("13700000001", "5") != null);
        type(login, "et_normal_account", server.smsCode("13700000001", "5"));
        type(login, "et_pwd", "newpw222");
        type(login, "et_pwd_again", "newpw222");
        click(login, "btn_game_in");
        // enterGame picks the first sub-account, whose user_id is expected to be forget1_1.
        assertEquals("forget1_1", enterGame(game));
        assertEquals("newpw222", server.users.get("forget1").password);
        assertEquals("newpw222", UserLoginInfoDao.getInstance(app).getUserInfoLast().password);
    }
}
