/*
 * Covers the voucher part of the pay screen against the stub server. Each test logs a player in,
 * seeds vouchers with server.addVoucher(user, gameid, money, leastMoney, days), opens
 * ChargeActivity and works the voucher dialog through its views. It then checks the totals the
 * screen shows or the order and voucher state the server recorded. The server lists a user's
 * vouchers for the game, or those with an empty game id. It marks one usable ("av") only when it
 * is unused, inside its dates and its leastMoney is no more than the amount sent. The helpers at
 * the end find views inside the dialog's own window and tap rows built straight from the adapter.
 */
package com.fendevio.sdk;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.DjqEdResult;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.DeductionFragment;
import com.fendevio.sdk.ui.DjqDetailsActivity;
import com.fendevio.sdk.ui.DjqHelpActivity;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.ChargeView;
import com.mellerel.common.bean.MellerelPay;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing vouchers, voucher details and help; a voucher covering the whole price. */
public class VoucherTest extends PayBase {

    @Test
    public void chosenVouchersLowerTheAmount() {
        ChargeActivity charge = openPayScreen(loginPlayer("voucher1", 0, 0));
        view(charge, "charge_rl_deduction").performClick();
        DialogFragment picker = shownDialog(charge);
        // With no vouchers seeded, the picker shows its empty text. Waiting until no fragment is
        // left makes sure the first dialog is gone before the picker is opened again below.
        waitFor(() -> pickerView(picker, "tv_empty").getVisibility() == View.VISIBLE);
        pickerView(picker, "iv_back").performClick();
        waitFor(() -> charge.getSupportFragmentManager().getFragments().isEmpty());

        // The three vouchers: 2 off when the order is at least 5, for game 2001; 1 off with no
        // minimum and an empty game id, which the server lists for any game; and 5 off needing
        // 100. Rows come back in this insertion order.
        server.addVoucher("voucher1", "2001", 2, 5, 7).type = "3";
        server.addVoucher("voucher1", "", 1, 0, 7).type = "3";
        server.addVoucher("voucher1", "2001", 5, 100, 7);     // needs an order of 100
        ListView list = openVoucherPicker(charge, 3);
        tapRow(list, 2);
        // Row 2 is the voucher needing 100, which the server sent with av "0", so tapping it only
        // shows the toast and adds nothing.
        assertEquals("未满足优惠条件", ShadowToast.getTextOfLatestToast());
        tapRow(list, 0);
        tapRow(list, 1);
        pickerView(shownDialog(charge), "deduction_confirm").performClick();

        // Rows 0 and 1 take 2 + 1 = 3 off; the screen shows what is left and, on the deduction
        // line, the 3 taken off.
        assertEquals("合计3.00元", ((TextView) view(charge, "values")).getText().toString());
        assertEquals("-3.0元", ((TextView) view(charge, "tv_deduction")).getText().toString());
    }

    /** payMoney 0 goes through platform coins whatever channel is chosen; 0 coins are enough. */
    @Test
    public void voucherCoveringThePriceForcesPlatformCoins() {
        GameActivity game = loginPlayer("voucher2", 0, 0);
        // A 10 voucher with no minimum covers the whole price, so nothing is left to pay.
        PlatformServer.Voucher voucher = server.addVoucher("voucher2", "2001", 10, 0, 7);
        ChargeActivity charge = openPayScreen(game);          // Alipay is preset
        tapRow(openVoucherPicker(charge, 1), 0);
        pickerView(shownDialog(charge), "deduction_confirm").performClick();
        assertEquals("合计0.00元", ((TextView) view(charge, "values")).getText().toString());

        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);
        PlatformServer.Order order = server.orders.values().iterator().next();
        // The server's chargeTTB refuses only a sum above the coin balance, so 0 passes with 0
        // coins. It marks the order paid and every voucher named in cid used, which the next lines
        // check.
        assertEquals("ptb", order.type);
        assertEquals(0, order.money, 1e-9);
        assertEquals(voucher.id, order.cid);
        assertTrue(voucher.used);
    }

    @Test
    public void voucherRowShowsGameNameAndCondition() {
        ChargeActivity charge = openPayScreen(loginPlayer("voucher3", 0, 0));
        server.addVoucher("voucher3", "2001", 2, 5, 7);
        ListView list = openVoucherPicker(charge, 1);
        // getView with no recycled view builds the row for position 0 directly, so the list need
        // not be laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("示例游戏", ((TextView) row.findViewById(MResource.getIdByName(app, "id", "deduction_gamename"))).getText().toString());
        // The server sends pay_money as num(5), which drops the zeros after the point, and the row
        // shows that value as its condition.
        assertEquals("5", ((TextView) row.findViewById(MResource.getIdByName(app, "id", "deduction_conditions"))).getText().toString());
    }

    /** DeductionFragment reports the voucher tapped, not every one listed. */
    @Test
    public void deductionDialogReportsTheTappedVoucher() {
        ChargeActivity charge = openPayScreen(loginPlayer("voucher4", 0, 0));
        server.addVoucher("voucher4", "2001", 1, 0, 7);
        PlatformServer.Voucher second = server.addVoucher("voucher4", "2001", 2, 0, 7);
        List<List<DeductionInfo>> chosen = new ArrayList<>();
        DeductionFragment dialog = new DeductionFragment();
        // The callback adds each list of vouchers the dialog reports, so chosen.get(0) is the
        // first report. 6.0 is the amount, and both vouchers have a 0 minimum, so both are usable.
        dialog.setDeduction(chosen::add, 6.0);
        dialog.show(charge.getSupportFragmentManager(), "deduction");
        waitFor(() -> dialog.getDialog() != null);
        ListView list = (ListView) pickerView(dialog, "fragment_deduction_listview");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Taps the second row; exactly one voucher, the second one seeded, must come back.
        shadowOf(list).performItemClick(1);
        assertEquals(1, chosen.get(0).size());
        assertEquals(second.id, chosen.get(0).get(0).getId());
    }

    /** Coin totals follow the platform-coin channel wherever the server lists it. */
    @Test
    public void coinTotalsFollowTheChannelNotItsPosition() {
        ChargeActivity charge = openPayScreen(loginPlayer("voucher5", 0, 0));
        server.addVoucher("voucher5", "2001", 2, 0, 7);
        // Moves entry 2 of this static list to the front, so the platform-coin channel no longer
        // sits where it sat before.
        Collections.swap(ChargeView.charge_channels, 0, 2);   // a server listing platform coins first
        choosePayMethod(charge, 1);
        tapRow(openVoucherPicker(charge, 1), 0);
        pickerView(shownDialog(charge), "deduction_confirm").performClick();
        // The total is in coins (币) rather than yuan (元), which shows the channel chosen at index
        // 1 was recognised as platform coins after the swap.
        assertEquals("合计40.0币", ((TextView) view(charge, "values")).getText().toString());
    }

    /** A 0.1 price covered by a 0.1 voucher leaves nothing due, so platform coins pay it. */
    @Test
    public void voucherCoveringADecimalPriceLeavesNothingDue() {
        GameActivity game = loginPlayer("voucher6", 0, 0);
        // A 0.1 voucher with a 0 minimum against a 0.1 price; 0.1 - 0.1 is exactly 0 in double, so
        // the amount due is zero rather than a tiny remainder.
        server.addVoucher("voucher6", "2001", 0.1, 0, 7);
        MellerelPay pay = new MellerelPay();
        pay.setRole_id("10001");
        pay.setMoney(0.1);
        game.sdk.pay(pay);
        ChargeActivity charge = nextActivity(ChargeActivity.class);
        tapRow(openVoucherPicker(charge, 1), 0);
        pickerView(shownDialog(charge), "deduction_confirm").performClick();
        view(charge, "btn_pay").performClick();
        waitFor(() -> game.paySuccess != null);
        assertEquals("ptb", server.orders.values().iterator().next().type);
    }

    @Test
    public void voucherDetailsAndHelp() {
        DjqEdResult.ListsBean bean = new DjqEdResult.ListsBean();
        bean.setGamename("示例游戏");
        bean.setAv_time("2026-12-31");
        bean.setCoupon_money("10.00");
        bean.setCoupon_name("满50减10");
        bean.setPay_money("50.00");
        bean.setCouponlogtype("1");
        bean.setExtrn("示例游戏、三国志");
        bean.setDetail("游戏内全部商品");
        bean.setStatus("1");
        // The details screen reads the bean from the "djqData" extra; setup runs create, start and
        // resume, so the views are filled before the checks.
        Intent intent = new Intent(app, DjqDetailsActivity.class).putExtra("djqData", bean).putExtra("djqType", 0);
        DjqDetailsActivity details = Robolectric.buildActivity(DjqDetailsActivity.class, intent).setup().get();

        assertEquals("示例游戏", text(details, "item_djq_gamename"));
        assertEquals("有效期至：2026-12-31", text(details, "item_djq_time"));
        // The bean holds "10.00" and "50.00", yet the screen shows 10 and 50 without the decimals.
        assertEquals("10", text(details, "item_djq_rmb"));
        assertEquals("面值:10元", text(details, "tv_face_value"));
        assertEquals("满50元使用", text(details, "item_djq_min"));
        assertEquals("满50减10", text(details, "item_djq_number"));
        assertEquals("示例游戏、三国志", text(details, "tv_game_name"));
        assertEquals("游戏内全部商品", text(details, "tv_scope_of_application"));

        view(details, "ll_help").performClick();
        DjqHelpActivity help = nextActivity(DjqHelpActivity.class);
        ListView rows = view(help, "rv_help");
        // Four help rows. Row i must show string resource djq_help_tv_instructions_for_use(i+1),
        // so row 0 goes with ...use1 and row 3 with ...use4.
        assertEquals(4, rows.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(help.getString(MResource.getIdByName(help, "string", "djq_help_tv_instructions_for_use" + (i + 1))),
                    ((TextView) row.findViewById(MResource.getIdByName(help, "id", "tv_tips_title"))).getText().toString());
        }
    }

    /** charge_rl_deduction → DeductionFragment2, once it lists this many vouchers. */
    private ListView openVoucherPicker(ChargeActivity charge, int count) {
        view(charge, "charge_rl_deduction").performClick();
        ListView list = (ListView) pickerView(shownDialog(charge), "fragment_deduction_listview");
        // The rows come in some time after the dialog shows, so the count is polled; a count that
        // is never reached makes waitFor give up instead of returning a half-filled list.
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private View pickerView(DialogFragment picker, String id) {
        // The dialog's views sit in its own window, not the activity's, so the lookup goes through
        // getDialog(); MResource turns the id name into the resource id.
        return picker.getDialog().findViewById(MResource.getIdByName(app, "id", id));
    }

    /** Taps a voucher row's content, as the adapter binds it. */
    private void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A fresh row is built for the position and its deduction_content child is clicked. This
        // works off screen because the adapter attaches the click listener when it builds the row.
        adapter.getView(position, null, list).findViewById(MResource.getIdByName(app, "id", "deduction_content")).performClick();
    }

    private String text(android.app.Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }
}
