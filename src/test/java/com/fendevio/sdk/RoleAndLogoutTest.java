/*
 * Drives role submission, log out and account switching from the game's buttons, TrumpetActivity
 * and the user centre page, and checks the stub server's roles, logouts and exit times. The float
 * icon, looked up in the game's window, shows whether the SDK still holds a session: it is present
 * after login and gone after logout. The game's logoutSuccess and logoutDefeat fields record what
 * the SDK reports.
 */
package com.fendevio.sdk;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's role info; log out / switch account. */
public class RoleAndLogoutTest extends GameHarness {

    private View floatIcon(GameActivity game) {
        // Returns null once the float is removed, which is how a finished logout is detected.
        return game.getWindow().getDecorView().findViewById(MResource.getIdByName(game, "id", "float_iv_icon"));
    }

    @Test
    public void roleInfoReachesTheServerOnlyWhenLoggedIn() {
        server.addUser("role1", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();

        // Before login, role info is stopped by a toast and nothing reaches the server.
        tapGame(game, "提交角色");
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        login(game, "role1", "pw123456");
        tapGame(game, "提交角色");
        // One role record must arrive, carrying the player's name and the fixed role fields the
        // example game sends.
        waitFor(() -> server.roles.size() == 1);
        Map<String, Object> role = server.roles.get(0);
        assertEquals("role1", role.get("username"));
        assertEquals("10001", role.get("roleid"));
        assertEquals("测试角色", role.get("rolename"));
        assertEquals("1", role.get("rolelevel"));
        assertEquals("1", role.get("serverid"));
        assertEquals("一服", role.get("servername"));
        waitFor(() -> ShadowLog.getLogsForTag("fendevio_sdk").stream().anyMatch(l -> l.msg.equals("角色信息设置成功!")));
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLoginSendsItsTime() {
        server.addUser("out1", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();

        tapGame(game, "注销");
        // Logging out with no session is reported as a failure; the field is cleared so the next
        // check sees only new reports.
        assertEquals("注销失败null", game.logoutDefeat);
        game.logoutDefeat = null;

        login(game, "out1", "pw123456");
        assertNotNull(floatIcon(game));
        tapGame(game, "注销");
        assertTrue(game.logoutSuccess.startsWith("注销成功"));
        waitFor(() -> !WancmsSDKAppService.isLogin);
        assertEquals("[out1]", server.logouts.toString());
        assertNull(floatIcon(game));
        boolean stopped = false;
        // Drains the stopped-service intents and looks for WancmsSDKAppService among them.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped |= WancmsSDKAppService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(stopped);
        // as written: recycle's logoutSuccess calls LeChengDO.logout() again, with no session left
        assertEquals("注销失败null", game.logoutDefeat);

        login(game, "out1", "pw123456");
        // The next login after a logout must send the logout's time for this user.
        assertTrue(server.exitTimes.containsKey("out1"));
    }

    @Test
    public void switchAccountBroadcasts() throws Exception {
        server.addUser("sw1", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();

        // TrumpetActivity's switch button before the game has a session: the game hears of a failure
        submitLogin(game, "sw1", "pw123456");
        // The switch button is pressed before the game holds a session, so the game gets a defeat
        // and the server no logout.
        TrumpetActivity trumpet = nextActivity(TrumpetActivity.class);
        view(trumpet, "trumpet_change").performClick();
        waitFor(() -> game.logoutDefeat != null);
        assertTrue(trumpet.isFinishing());
        assertTrue(server.logouts.isEmpty());

        // the user centre's loginOut, as its page calls it, after a login
        login(game, "sw1", "pw123456");
        floatIcon(game).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(game, "id", "float_menu_user")).performClick();
        FloatDetailed centre = nextActivity(FloatDetailed.class);
        WebView web = view(centre, "main_web");
        Object js = shadowOf(web).getJavascriptInterface("AndroidWebView");
        // loginOut is found with getDeclaredMethod and made accessible, so it is called the same
        // way the page's JavaScript would, whatever its Java access.
        Method loginOut = js.getClass().getDeclaredMethod("loginOut");
        loginOut.setAccessible(true);
        loginOut.invoke(js);
        // The page's logout ends the session, logs out on the server, finishes the user centre and
        // removes the float.
        waitFor(() -> game.logoutSuccess != null && !WancmsSDKAppService.isLogin);
        assertEquals("[sw1]", server.logouts.toString());
        assertTrue(centre.isFinishing());
        assertNull(floatIcon(game));
    }
}
