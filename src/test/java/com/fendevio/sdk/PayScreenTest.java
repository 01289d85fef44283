/*
 * Checks the pay screen the game's 支付 button opens: the order, discount and total, the channel
 * list and the usable voucher count. It also covers switching pay methods, the totals of the
 * voucher-coin and cash rows, and Alipay and WeChat orders that lead to the wait screen and stay
 * unpaid. Further tests cover the picker after re-creation or with no channels, a wait screen that
 * polls from one thread and stops when closed, and the customer-service page. Tests that leave a
 * poller running mark the order paid at the end through stopPolling.
 */
package com.fendevio.sdk;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.ui.DialogServiceActivity;
import com.fendevio.sdk.ui.WaitConfirmationActivity;
import com.fendevio.sdk.ui.WebActivity2;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.ChargeView;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay screen, the pay method, Alipay / WeChat, customer service; the unpaid answer. */
public class PayScreenTest extends PayBase {

    @Test
    public void payScreenShowsTheOrderChannelsAndVoucherCount() {
        // A 0.8 discount on the 6-yuan order gives the 4.80 total asserted below.
        server.game("2001").discount = 0.8;
        server.addVoucher("screen1", "2001", 2, 5, 7);
        // Of the two vouchers, only the one not needing a 100 order counts, hence "1张".
        server.addVoucher("screen1", "2001", 5, 100, 7);   // needs an order of 100
        ChargeActivity charge = openPayScreen(loginPlayer("screen1", 0, 0));

        assertEquals("60元宝", text(charge, "PropName"));
        assertEquals("6.0元", text(charge, "price"));
        assertEquals("(8.0折)", text(charge, "discount"));
        // 6.0 × 0.8 = 4.8, shown with two decimals as 4.80.
        assertEquals("合计4.80元", text(charge, "values"));
        assertEquals("1张", text(charge, "tv_deduction"));
        assertEquals("10001", charge.getIntent().getStringExtra("roleid"));
        List<String> channels = new ArrayList<>();
        for (ChannelMessage c : ChargeView.charge_channels) {
            // Joining id and description checks the channels' ids, names and order in one list.
            channels.add(c.channelId + c.channelDes);
        }
        assertEquals(Arrays.asList("3支付宝支付", "12微信支付", "1平台币", "2代金券币", "11JZ支付宝", "22微信H5支付"), channels);
    }

    @Test
    public void payScreenOpensUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // Under a German default locale the total is formatted with a decimal comma, so 6 yuan
        // shows as 6,00. The finally block puts the old locale back so later tests are not
        // affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            ChargeActivity charge = openPayScreen(loginPlayer("screen6", 0, 0));
            assertEquals("合计6,00元", text(charge, "values"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The voucher-coin and cash rows keep the discount, as the pay-method picker does. */
    @Test
    public void rowsChargeTheDiscountedAmount() {
        server.game("2001").discount = 0.8;
        ChargeActivity charge = openPayScreen(loginPlayer("screen7", 0, 0));
        // Channel 2's row and channel 3's row both keep the 4.80 total, and the order the server
        // receives carries 4.8.
        tapChannelRow(charge, 2);
        assertEquals("合计4.80元", text(charge, "values"));
        tapChannelRow(charge, 3);
        assertEquals("合计4.80元", text(charge, "values"));
        view(charge, "btn_pay").performClick();
        waitFor(() -> !server.orders.isEmpty());
        assertEquals(4.8, server.orders.values().iterator().next().money, 1e-9);
    }

    @Test
    public void choosingAPayMethodShowsItsIconAndName() {
        ChargeActivity charge = openPayScreen(loginPlayer("screen2", 30, 0));
        // Alipay is preset before any choice.
        assertEquals("支付宝支付", text(charge, "tv_pay"));
        choosePayMethod(charge, 12);
        assertEquals("微信支付", text(charge, "tv_pay"));
        assertEquals(icon(charge, "wancms_wechat_icon_normal"), shownIcon(charge));
        choosePayMethod(charge, 1);
        assertEquals("平台币", text(charge, "tv_pay"));
        assertEquals(icon(charge, "pingtaibi_icon"), shownIcon(charge));
        // Paid in platform coins, the 6-yuan order shows as 60.0 coins.
        assertEquals("合计60.0币", text(charge, "values"));
    }

    @Test
    public void alipayMakesAnOrderOpensThePayPageAndStaysUnpaid() {
        GameActivity game = loginPlayer("screen3", 0, 0);
        ChargeActivity charge = openPayScreen(game);
        view(charge, "btn_pay").performClick();     // Alipay is preset
        WebActivity2 page = nextActivity(WebActivity2.class);         // started last, on top
        WaitConfirmationActivity wait = nextActivity(WaitConfirmationActivity.class);

        PlatformServer.Order order = server.orders.values().iterator().next();
        // The order type "3" is the Alipay channel's id.
        assertEquals("3", order.type);
        assertEquals(6.0, order.money, 1e-9);
        assertEquals("60元宝", order.product);
        WebView web = view(page, "web_view");
        // The pay page is the server's page for this order's id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pay/page?orderid=" + order.id));
        assertEquals("支付宝支付", text(page, "tv_charge_title"));
        // The pay screen finishes once the order is made.
        assertTrue(charge.isFinishing());

        waitFor(() -> answered(wait));              // a GetPayWay poll came back
        // After an unpaid answer the arrival text stays hidden.
        assertEquals(View.GONE, view(wait, "wait_daozhang_text").getVisibility());
        assertFalse(order.paid);
        assertNull(game.paySuccess);
        // Marking the order paid lets the poller end, so it does not run on into later tests.
        stopPolling(wait, order);
    }

    /** WaitConfirmationActivity (WeChat): "我已完成支付" asks GetPayWay; the stand-in answers unpaid. */
    @Test
    public void unpaidAnswerKeepsWaiting() {
        GameActivity game = loginPlayer("screen4", 0, 0);
        ChargeActivity charge = openPayScreen(game);
        choosePayMethod(charge, 12);
        view(charge, "btn_pay").performClick();
        WaitConfirmationActivity wait = nextActivity(WaitConfirmationActivity.class);
        // The WeChat wait screen shows its two-button row.
        assertEquals(View.VISIBLE, view(wait, "ll_two").getVisibility());

        view(wait, "wait_cancle_text2").performClick();
        // The server answers that the order is not paid, so a toast appears while the row stays
        // and the arrival text stays hidden.
        waitFor(() -> "您未完成支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(wait, "ll_two").getVisibility());
        assertEquals(View.GONE, view(wait, "wait_daozhang_text").getVisibility());
        assertNull(game.paySuccess);
        assertNull(game.payDefeat);
        stopPolling(wait, server.orders.values().iterator().next());
    }

    /** The picker, re-created by the system (a restored process), closes itself; the screen stays. */
    @Test
    public void payMethodPickerReCreatedBySystemClosesItself() {
        openPayScreen(loginPlayer("screen6", 0, 0));
        view(payScreen.get(), "charge_rl_pay").performClick();
        shownDialog(payScreen.get());
        // recreate rebuilds the activity with the picker still shown, which is how a system
        // restore would bring it back.
        ChargeActivity charge = payScreen.recreate().get();
        waitFor(() -> charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName()) == null);
        assertFalse(charge.isFinishing());
    }

    /** With no channel from the server, the picker's 确定 chooses nothing and closes. */
    @Test
    public void confirmingAnEmptyPayMethodListChoosesNothing() {
        // An empty channel array from the server leaves the picker with nothing to choose.
        server.channels = new Object[0];
        ChargeActivity charge = openPayScreen(loginPlayer("screen7", 0, 0));
        view(charge, "charge_rl_pay").performClick();
        shownDialog(charge).getDialog().findViewById(MResource.getIdByName(charge, "id", "deduction_confirm")).performClick();
        waitFor(() -> charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName()) == null);
        // The preset Alipay text stays after the empty confirm.
        assertEquals("支付宝支付", text(charge, "tv_pay"));
    }

    /** Paused and resumed, the wait screen polls from one thread; closed unpaid, it stops. */
    @Test
    public void waitScreenPollsOnceAtATimeAndStopsWhenClosed() {
        // Pollers found here are left out of the counts below.
        List<Thread> before = pollers();   // earlier tests' pollers may still be ending
        view(openPayScreen(loginPlayer("screen8", 0, 0)), "btn_pay").performClick();
        ActivityController<WaitConfirmationActivity> wait = nextController(WaitConfirmationActivity.class);
        wait.pause().resume().pause().resume();
        // Two pause and resume cycles must still leave exactly one new poll thread.
        waitFor(() -> pollers().stream().filter(t -> !before.contains(t)).count() == 1);
        wait.pause().stop().destroy();
        // Destroying the screen, even unpaid, ends every new poll thread.
        waitFor(() -> pollers().stream().noneMatch(t -> !before.contains(t)));
    }

    @Test
    public void customerServicePageLoadsFromThePayScreen() throws Exception {
        ChargeActivity charge = openPayScreen(loginPlayer("screen5", 0, 0));
        view(charge, "kefu_charge").performClick();
        DialogServiceActivity service = nextActivity(DialogServiceActivity.class);
        waitFor(() -> service.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName()) != null);
        ServerDialog dialog = (ServerDialog) service.getSupportFragmentManager().findFragmentByTag(ServerDialog.class.getName());

        WebView web = dialog.getView().findViewById(MResource.getIdByName(service, "id", "web_view"));
        String url = shadowOf(web).getLastLoadedUrl();
        // The service page URL carries the logged-in user's name.
        assertEquals("http://127.0.0.1:" + PORT + "/appview/kefu/myservice?username=screen5", url);
        // The page is fetched straight over HTTP, and its body must contain the service centre's
        // title.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("客服中心"));
        }
    }

    private String text(android.app.Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Resolves a drawable's resource id by name, to compare with the shown icon.
     */
    private int icon(ChargeActivity charge, String name) {
        return MResource.getIdByName(charge, "drawable", name);
    }

    private int shownIcon(ChargeActivity charge) {
        // getCreatedFromResId gives the resource id the iv_pay drawable was made from.
        return shadowOf(((ImageView) view(charge, "iv_pay")).getDrawable()).getCreatedFromResId();
    }

    /** The threads running WaitConfirmationActivity's poll loop. */
    private static List<Thread> pollers() {
        List<Thread> threads = new ArrayList<>();
        // Scans every live thread's stack for a run frame in a class whose name starts with
        // WaitConfirmationActivity's name, which also matches its inner and anonymous classes.
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(e -> e.getClassName().startsWith(WaitConfirmationActivity.class.getName())
                    && e.getMethodName().equals("run"))) {
                threads.add(thread);
            }
        });
        return threads;
    }

    /** The poll's answer carries the picture links the screen keeps. */
    private static boolean answered(WaitConfirmationActivity wait) {
        try {
            // paysucpic is private and read by reflection; it is non-null once a poll answer has
            // been stored. Any reflection failure becomes an AssertionError, so the test fails
            // instead of waiting on.
            java.lang.reflect.Field f = WaitConfirmationActivity.class.getDeclaredField("paysucpic");
            f.setAccessible(true);
            return f.get(wait) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The poller only stops on a paid answer: the test (never the stand-in) marks the order paid. */
    private void stopPolling(WaitConfirmationActivity wait, PlatformServer.Order order) {
        server.markPaid(order.id);
        // The arrival text turns visible once the poller sees the paid answer.
        waitFor(() -> view(wait, "wait_daozhang_text").getVisibility() == View.VISIBLE);
    }
}
