package com.fendevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.DeductionFragment2;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.ChargeView;
import com.mellerel.example.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/** The pay jobs' common steps: a logged-in player, the game's 支付 button, the pay screen's pickers. */
@Config(shadows = PayBase.NullTextToast.class)
public abstract class PayBase extends GameHarness {
    protected static final String ADULT_ID = "110101199001011234";
    /** The pay screen openPayScreen opened, for a test that re-creates it. */
    protected ActivityController<ChargeActivity> payScreen;

    /** A real-named adult with these balances (platform coins, voucher coins), logged in from the game. */
    protected GameActivity loginPlayer(String name, double ttb, double djq) {
        PlatformServer.User u = server.addUser(name, "pw123456");
        u.realName = "张三";
        u.idCard = ADULT_ID;
        u.ttb = ttb;
        u.djq = djq;
        GameActivity game = loggedIn(name);
        runBalanceRefresh();
        waitFor(() -> WancmsSDKAppService.ttb == (int) ttb && WancmsSDKAppService.djq == (int) djq);
        return game;
    }

    /** The game's 支付 button (6 yuan, 60元宝): the pay screen once its channels and voucher count are in. */
    protected ChargeActivity openPayScreen(GameActivity game) {
        drainStarted();
        tapGame(game, "支付");
        payScreen = nextController(ChargeActivity.class);
        ChargeActivity charge = payScreen.get();
        TextView count = view(charge, "tv_deduction");
        waitFor(() -> ChargeView.charge_channels != null && count.getText().toString().endsWith("张"));
        return charge;
    }

    /** Plays the system's part: runs the balance refresh the SDK asked WancmsSDKAppService for. */
    protected void runBalanceRefresh() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.hasExtra("login_success")) {
                Robolectric.buildService(WancmsSDKAppService.class, i).create().startCommand(0, 1);
            }
        }
    }

    /** charge_rl_pay → PayMethodFragment: taps the row of this channel, then 确定. */
    protected void choosePayMethod(ChargeActivity charge, int channelId) {
        view(charge, "charge_rl_pay").performClick();
        DialogFragment picker = shownDialog(charge);
        ListView list = picker.getDialog().findViewById(MResource.getIdByName(charge, "id", "fragment_deduction_listview"));
        for (int i = 0; i < ChargeView.charge_channels.size(); i++) {
            if (ChargeView.charge_channels.get(i).channelId == channelId) {
                shadowOf(list).performItemClick(i);
            }
        }
        picker.getDialog().findViewById(MResource.getIdByName(charge, "id", "deduction_confirm")).performClick();
        waitFor(() -> true);
    }

    /** lv_pay (hidden in the layout): shown and laid out, then the row of this channel tapped. */
    protected void tapChannelRow(ChargeActivity charge, int channelId) {
        ListView list = view(charge, "lv_pay");
        list.setVisibility(View.VISIBLE);
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < ChargeView.charge_channels.size(); i++) {
            if (ChargeView.charge_channels.get(i).channelId == channelId) {
                shadowOf(list).performItemClick(i);
            }
        }
    }

    /** The picker ChargeView shows (both pickers use DeductionFragment2's name as their tag). */
    protected DialogFragment shownDialog(ChargeActivity charge) {
        waitFor(() -> charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName()) != null);
        return (DialogFragment) charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment2.class.getName());
    }

    /**
     * Android's Toast.makeText takes a null text (ChargeView and DeductionFragment2 set the text
     * after making the toast); Robolectric's shadow does not, so it gets an empty one here.
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }
}
