/*
 * Runs a visitor login from start to finish against the stub platform server. The device ID set on
 * the telephony shadow is what the server's visitorLogin matches on. The server makes a visitor
 * account for that device, and the test expects PhoneBindingActivity next. The test then fills in
 * the SMS code the server stored and checks the phone and password on the server's user record.
 */
package com.fendevio.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.PhoneBindingActivity;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor login, the server asks for a phone; then the phone is bound to the visitor account. */
public class VisitorTest extends GameHarness {

    @Test
    public void visitorLoginThenBindPhone() {
        // With notice null, the stub's getNoticeBoard answers a null new_sdk_gonggao, so the SDK
        // gets no notice page URL to show before login.
        server.game("2001").notice = null;
        // the phone's IMEI identifies the visitor (Robolectric's device has none by default)
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000021");
        GameActivity game = startGame().get();
        tapGame(game, "登录");
        LoginActivity login = nextActivity(LoginActivity.class);
        view(login, "iv_login_visitor").performClick();
        PhoneBindingActivity binding = nextActivity(PhoneBindingActivity.class);
        // users is an insertion-ordered map, so this reads the first account the server holds;
        // that is the visitor only while nothing else has been added before it.
        PlatformServer.User visitor = server.users.values().iterator().next();
        assertTrue(visitor.visitor);
        assertEquals("860000000000021", visitor.device);
        // The server made up the visitor name (prefix "yk" plus six digits); the SDK must have
        // kept that same name as the logged-in user.
        assertEquals(visitor.name, WancmsSDKAppService.userinfo.username);

        ((EditText) view(binding, "et_username")).setText("13800000021");
        // The binding screen asks for a type "4" code; the stub refuses that type for a phone
        // already used as an account name or bound number.
        view(binding, "btn_get_identifycode").performClick();
        waitFor(() -> "获取验证码成功,请查看手机!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(binding, "et_yzm")).setText(server.smsCode("13800000021", "4"));
        ((EditText) view(binding, "et_pwd")).setText("newpw123");
        view(binding, "btn_game_in").performClick();
        waitFor(() -> "手机绑定成功!".equals(ShadowToast.getTextOfLatestToast()));
        // visitorLoginBinding succeeded only if the user was a visitor with no phone, the password
        // was not empty and the code matched; it then set both fields read below.
        assertTrue(binding.isFinishing());
        assertEquals("13800000021", visitor.phone);
        assertEquals("newpw123", visitor.password);
    }
}
