package com.fendevio.sdk;

import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.mellerel.example.GameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A2: the game's login, through the login screen and the sub-account choice, to the game. */
public class LoginChainTest extends GameHarness {

    @Test
    public void loginReachesTheGame() {
        server.addUser("player1", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        login(game, "player1", "pw123456");

        assertTrue(game.loginSuccess.contains("player1"));
        assertTrue(WancmsSDKAppService.isLogin);
        assertEquals("player1", WancmsSDKAppService.userinfo.username);
    }
}
