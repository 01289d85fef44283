/*
 * Drives the game's pay button through login, ChargeActivity and the stub platform server, then
 * checks the order the server records, the coin balances and the SDK's cached balances. Each test
 * logs a player in with starting platform-coin and voucher-coin balances, opens the pay screen,
 * chooses a method and taps pay. A balance refresh has to run before the cached
 * WancmsSDKAppService totals match the server's. The numbers traced here assume a 6-yuan order,
 * priced at 10 platform coins per yuan but 1 voucher coin per yuan.
 */
package com.fendevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game's pay call, coin payments and the rules they rest on. */
public class PayTest extends PayBase {

    @Test
    public void payOpensThePayScreenWithTheOrder() {
        // A discount set on the stub game before login must reach ChargeActivity's intent
        // unchanged as 0.8.
        server.game("2001").discount = 0.8;
        GameActivity game = loginPlayer("payer1", 0, 0);
        tapGame(game, "支付");
        // The order is read from the started ChargeActivity's intent, so it checks what the SDK
        // passes along rather than what the screen shows.
        Intent order = nextActivity(ChargeActivity.class).getIntent();

        assertEquals(0.8, order.getDoubleExtra("discount", 0), 1e-9);
        assertEquals("10001", order.getStringExtra("roleid"));
        assertEquals(6.0, order.getDoubleExtra("money", 0), 1e-9);
        assertEquals("60元宝", order.getStringExtra("productname"));
        assertTrue(order.getStringExtra("attach").startsWith("example"));
    }

    @Test
    public void platformCoinsPayTheOrder() {
        // The two numeric arguments are the starting platform-coin and voucher-coin balances, as
        // the later balance checks on ttb and djq show.
        GameActivity game = loginPlayer("payer2", 100, 0);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);

        assertTrue(game.paySuccess.contains("example"));
        // 6 yuan at 10 coins each is 60 coins, and 100 - 60 leaves 40 on the server.
        assertEquals(40, server.users.get("payer2").ttb, 1e-9);
        PlatformServer.Order paid = server.orders.values().iterator().next();
        assertEquals("ptb", paid.type);
        assertEquals("10001", paid.roleid);
        assertTrue(charge.isFinishing());
        // The server is charged at once, but the SDK's cached ttb only follows after the balance
        // refresh.
        runBalanceRefresh();
        waitFor(() -> WancmsSDKAppService.ttb == 40);
    }

    @Test
    public void voucherCoinsPayTheOrder() {
        GameActivity game = loginPlayer("payer3", 0, 10);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 2);
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);

        // Voucher coins are charged one per yuan, so 10 - 6 leaves 4, unlike the 60 platform coins
        // the same order costs.
        assertEquals(4, server.users.get("payer3").djq, 1e-9);
        assertEquals("djq", server.orders.values().iterator().next().type);
        runBalanceRefresh();
        waitFor(() -> WancmsSDKAppService.djq == 4);
    }

    @Test
    public void platformCoinPayOpensNoSecondPayScreen() {
        GameActivity game = loginPlayer("payer7", 100, 0);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);
        // Paying in platform coins settles inside the first ChargeActivity, so no other pay screen
        // may be started.
        assertNoPayScreen();
    }

    /** The platform-coin row shows the price in coins and charges the amount due once in coins. */
    @Test
    public void platformCoinRowShowsAndChargesCoins() {
        GameActivity game = loginPlayer("payer8", 100, 0);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        tapChannelRow(charge, 1);
        // 6 yuan is shown as 60.0 coins; the server's balance below proves only 60 is taken, not
        // the amount twice.
        assertEquals("60.0币", ((TextView) view(charge, "price")).getText().toString());
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);
        assertEquals(40, server.users.get("payer8").ttb, 1e-9);
    }

    /** 6 × 0.8 is 4.8 yuan, 48 coins: no binary remainder rounded up to 48.01. */
    @Test
    public void discountedPlatformCoinPayChargesExactCoins() {
        server.game("2001").discount = 0.8;
        GameActivity game = loginPlayer("payer9", 100, 0);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);
        // 100 - 48 is 52; any rounding of 4.8 × 10 upward would leave 51.99 and fail the 1e-9
        // tolerance.
        assertEquals(52, server.users.get("payer9").ttb, 1e-9);
    }

    /** ChargeView checks the cached platform-coin balance, DzqFragment the voucher coins, the server its own. */
    @Test
    public void coinBalancesAreChecked() {
        GameActivity game = loginPlayer("payer4", 100, 5);
        // Only the server's balance drops, so the client-side check against its cached 100 passes
        // and the server must refuse the order itself.
        server.users.get("payer4").ttb = 10;          // spent elsewhere; the SDK still holds 100
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        view(charge, "btn_pay").performClick();
        // The server's refusal shows up as a pay defeat with no success and no coins taken.
        waitFor(() -> game.payDefeat != null);
        assertNull(game.paySuccess);
        assertEquals(10, server.users.get("payer4").ttb, 1e-9);
        runBalanceRefresh();
        waitFor(() -> WancmsSDKAppService.ttb == 10);

        // With the cache now at 10, both methods fail locally: 10 < 60 platform coins and 5 < 6
        // voucher coins, so the toasts appear and no order reaches the server.
        charge = openPayScreen(game);
        choosePayMethod(charge, 1);
        view(charge, "btn_pay").performClick();
        assertEquals("平台币不足无法支付", ShadowToast.getTextOfLatestToast());
        choosePayMethod(charge, 2);
        view(charge, "btn_pay").performClick();
        assertEquals("代金券币不足无法支付", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertTrue(server.orders.isEmpty());
        assertNull(game.paySuccess);
    }

    @Test
    public void payNeedsSessionNetworkAndPlainAmount() {
        server.addUser("payer5", "pw123456").idCard = ADULT_ID;
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        tapGame(game, "支付");
        // The pay button before any login is stopped with a toast and never opens the pay screen.
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        login(game, "payer5", "pw123456");
        MellerelPay pay = new MellerelPay();
        pay.setOrder_id("o1");
        // A negative amount is refused with the amount toast before any network or server step.
        pay.setMoney(-6);
        game.sdk.pay(pay);
        assertEquals("请输入金额,金额为数字", ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes the SDK report a connection error instead of paying.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapGame(game, "支付");
        assertEquals("网络连接错误，请检查查网络连接!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertNoPayScreen();
    }

    /** -51: real name first, then the pay screen; -52 (a minor): refused. */
    @Test
    public void discountCodesGateThePayScreen() {
        server.addUser("payer6", "pw123456");
        server.game("2001").notice = null;
        GameActivity game = startGame().get();
        login(game, "payer6", "pw123456");
        tapGame(game, "支付");
        // The player has no ID card on record, so the pay tap first brings up RealNameDialog2 with
        // its toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog2);
        assertEquals("支付前请实名认证", ShadowToast.getTextOfLatestToast());
        RealNameDialog2 dialog = (RealNameDialog2) ShadowDialog.getLatestDialog();
        field(dialog, "et_real_name").setText("李四");
        // A five-digit ID fails the format check on the client, so the dialog stays open and no
        // pay screen starts.
        field(dialog, "et_id_card").setText("12345");
        dialog.findViewById(MResource.getIdByName(app, "id", "btn_submit")).performClick();
        waitFor(() -> "身份证号码格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNoPayScreen();

        // 6 digits, an 8-digit birth date ten years before today and 4 more make an 18-digit ID
        // for a ten-year-old.
        String minor = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        field(dialog, "et_id_card").setText(minor);
        dialog.findViewById(MResource.getIdByName(app, "id", "btn_submit")).performClick();
        // A well-formed ID, even a minor's, closes the dialog, is stored on the server and lets
        // this first pay through to the pay screen.
        nextActivity(ChargeActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals(minor, server.users.get("payer6").idCard);

        tapGame(game, "支付");
        // Once the stored ID shows a minor, the next pay is refused with a toast.
        waitFor(() -> "未成年人不可支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNoPayScreen();
    }

    private EditText field(RealNameDialog2 dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(app, "id", id));
    }

    /**
     * Drains every started-activity intent and fails if any targets ChargeActivity; draining also
     * means later checks only see newer starts.
     */
    private void assertNoPayScreen() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && ChargeActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }
}
