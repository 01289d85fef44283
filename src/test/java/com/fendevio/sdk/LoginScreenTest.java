/*
 * Checks the login screen's entry routes against the local PlatformServer: phone and SMS code,
 * quick login of the last saved account, the saved-account list, and authorisation through the
 * installed box app. It also covers the agreement and privacy web pages and their back button, the
 * QQ and WeChat buttons, and the rules that block input before any request is made. Each test
 * starts the game, opens LoginActivity through the harness and drives views by resource name.
 */
package com.fendevio.sdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's ways in, its agreement pages and its input rules. */
public class LoginScreenTest extends GameHarness {

    /**
     * Reads a TextView's current text by its resource name.
     */
    private String text(android.app.Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        click(login, "login_ll_yzm");
        type(login, "et_phone", "13800000001");
        click(login, "btn_get_identifycode");
        // The server keys the sent code by phone number and the type value the SMS request
        // carries. The next line reads it back from there.
        waitFor(() -> server.smsCode("13800000001", "8") != null);
        type(login, "et_normal_account", server.smsCode("13800000001", "8"));
        click(login, "btn_login_zym");
        // An SMS login for an unknown phone creates a user named after the number, and the game
        // gets its first sub-account.
        assertEquals("13800000001_1", enterGame(game));
        assertEquals("13800000001", server.users.get("13800000001").phone);
    }

    @Test
    public void savedAccountLogsInByItselfAndTheListPicksAndDeletes() throws Exception {
        server.addUser("quick1", "pw123456");
        server.game("2001").notice = null;
        // quick0 is saved before any login, so after quick1 logs in the saved-account list holds
        // two rows.
        UserLoginInfoDao.getInstance(app).saveUserLoginInfo("quick0", "pw000000");
        GameActivity game = startGame().get();
        login(game, "quick1", "pw123456");
        // Clearing the callback lets enterGame below see only the quick login's answer.
        game.loginSuccess = null;

        // a game that asks for quick login: the last saved account goes in with its saved password
        WancmsSDKManager.getInstance(game).showLogin(game, true, LoginActivity.loginlistener);
        LoginActivity quick = nextActivity(LoginActivity.class);
        waitFor(() -> view(quick, "ll_quick_login").isShown());
        // quick1 is shown because it was the latest login, even though quick0 was saved first.
        assertEquals("quick1", text(quick, "tv_quick_username"));
        assertEquals("quick1_1", enterGame(game));

        LoginActivity login = openLogin(game);
        click(login, "iv_userselect");
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(app, "id", "lv_pw"));
        // The list shows quick1 in row 0 and quick0 in row 1, so tapping row 1 fills in quick0.
        waitFor(() -> list.getChildCount() == 2);
        shadowOf(list).performItemClick(1);
        assertEquals("quick0", text(login, "et_username"));
        click(login, "iv_userselect");
        waitFor(() -> list.getChildCount() == 2);
        // Deleting quick0's row removes it from the database and clears et_username, which still
        // held quick0.
        list.getChildAt(1).findViewById(MResource.getIdByName(app, "id", "ib_delete")).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("quick1", ((TextView) list.getChildAt(0).findViewById(MResource.getIdByName(app, "id", "tv_username"))).getText().toString());
        assertFalse(UserLoginInfoDao.getInstance(app).findUserLoginInfoByName("quick0"));
        assertEquals("", text(login, "et_username"));
    }

    @Test
    public void agreementAndPrivacyPagesOpenAndGoBack() {
        LoginActivity login = openLogin(startGame().get());
        String user = UConstants.getInstance().getUserAgreementUrl(), privacy = UConstants.getInstance().getPrivacyUrl();
        // Each pair holds a link's view id and the URL it must load. After each link, back31 must
        // bring back the login view, checked through btn_login.
        String[][] links = {{"tv_user_aggrement2", user}, {"tv_user_privacy2", privacy}, {"tv_user_aggrement", user}, {"tv_user_privacy", privacy}};
        for (String[] link : links) {
            click(login, link[0]);
            assertEquals(link[1], shadowOf((WebView) view(login, "web_view")).getLastLoadedUrl());
            click(login, "back31");
            assertNotNull(view(login, "btn_login"));
        }
        // The one-key registration page has its own agreement link, and back from there returns to
        // that page, checked through yijian_sure.
        click(login, "tv_register");
        click(login, "text_yijian");
        click(login, "yijian_user_aggrement");
        assertEquals(user, shadowOf((WebView) view(login, "web_view")).getLastLoadedUrl());
        click(login, "back31");
        assertNotNull(view(login, "yijian_sure"));
    }

    @Test
    public void qqAndWechatAreNotOpenYet() {
        LoginActivity login = openLogin(startGame().get());
        // Counting toasts before and after proves each of the two taps showed one, not only the
        // latest.
        int shown = ShadowToast.shownToastCount();
        click(login, "iv_login_qq");
        click(login, "iv_login_wechat");
        assertEquals(shown + 2, ShadowToast.shownToastCount());
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        // Neither tap starts an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Registers a package under the box's name with Robolectric's package manager, so the SDK
     * finds the box app installed.
     */
    private void installBox() {
        PackageInfo box = new PackageInfo();
        box.packageName = "com.mellerel.box";
        box.applicationInfo = new ApplicationInfo();
        box.applicationInfo.packageName = box.packageName;
        shadowOf(app.getPackageManager()).installPackage(box);
    }

    @Test
    public void boxAppAuthorisesTheLogin() throws Exception {
        server.addUser("auth1", "pw123456");
        server.game("2001").notice = null;
        installBox();
        GameActivity game = startGame().get();
        tapGame(game, "登录");
        ActivityController<LoginActivity> login = nextController(LoginActivity.class);
        // With the box installed, the login screen opens on its quick-login panel.
        assertTrue(view(login.get(), "quick_login_ll_all").isShown());

        click(login.get(), "quick_login_tv_submit");
        Intent[] toBox = new Intent[1];
        // The intent is kept from inside the lambda because getNextStartedActivity takes it off
        // the queue.
        waitFor(() -> (toBox[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.mellerel.box", toBox[0].getComponent().getPackageName());
        assertEquals("示例游戏", toBox[0].getStringExtra("gamename"));
        // the player grants the code in the box app and comes back
        server.authCodes.put(toBox[0].getStringExtra("authcode"), "auth1");
        login.pause().resume();
        assertEquals("auth1_1", enterGame(game));
        assertTrue(WancmsSDKAppService.isLogin);
    }

    @Test
    public void boxAppOpensWhenTheGameInfoDidNotLoad() throws Exception {
        installBox();
        GameActivity game = startGame().get();
        tapGame(game, "登录");
        // peek leaves the launch queued, so nextActivity below still builds the login screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the server is out while the login screen loads the game's name and picture, then back
        server.stop();
        LoginActivity login = nextActivity(LoginActivity.class);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waiting for the pool to have no running and no queued task makes sure every failed load
        // has ended before the server is started again.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server = PlatformServer.start(PORT);
        click(login, "quick_login_tv_submit");
        Intent[] toBox = new Intent[1];
        waitFor(() -> (toBox[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.mellerel.box", toBox[0].getComponent().getPackageName());
        // Without the game info, the box is still started and still gets an authcode.
        assertNotNull(toBox[0].getStringExtra("authcode"));
    }

    @Test
    public void loginScreenRulesStopBadInput() {
        server.addUser("rule1", "pw123456");
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        type(login, "et_username", "rule1");
        type(login, "et_pwd", "pw123456");
        // Tapping iv_agree2 unticks the agreement, so the login tap only shows the agreement
        // toast.
        click(login, "iv_agree2");
        click(login, "btn_login");
        assertEquals("请勾选用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        click(login, "login_ll_yzm");
        // Ten digits fail the phone rule, which needs exactly 11.
        type(login, "et_phone", "1380000000");
        click(login, "btn_get_identifycode");
        assertEquals("手机号码为空或者非11位数字号码", ShadowToast.getTextOfLatestToast());

        waitOutClickGuard();
        type(login, "et_phone", "13800000002");
        click(login, "btn_get_identifycode");
        waitFor(() -> server.smsCode("13800000002", "8") != null);
        // One tap made exactly one code.
        assertEquals(1, server.smsCodes.size());
        // The typed code always differs from the real one: 000000, unless that is the real code,
        // in which case 111111.
        type(login, "et_normal_account", "000000".equals(server.smsCode("13800000002", "8")) ? "111111" : "000000");
        click(login, "btn_login_zym");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code logs nobody in. rule1 keeps loginAt 0, no user is made for the phone, and
        // neither game callback fires.
        assertEquals(0, server.users.get("rule1").loginAt);
        assertNull(server.users.get("13800000002"));
        assertNull(game.loginSuccess);
        assertNull(game.loginDefeat);
    }

    /** The code button ignores a second tap within 3 s; the player waits that long. */
    private void waitOutClickGuard() {
        // The condition becomes true once 3 s of wall-clock time have passed since this line.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
