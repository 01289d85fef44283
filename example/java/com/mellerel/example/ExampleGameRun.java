package com.mellerel.example;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.fendevio.sdk.GameHarness;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the example game once under Robolectric, the host here, against the server stand-in that
 * example/run.sh started on 127.0.0.1:18777: a new player registers, reads the notice and enters a sub-account, the
 * game submits the role, opens the pay screen (after the real-name the server asks for) and logs out. Prints what the SDK hands back.
 */
public class ExampleGameRun extends GameHarness {

    @Test
    public void play() {
        GameActivity game = startGame().get();
        LoginActivity login = openLogin(game);
        click(login, "tv_register");
        type(login, "et_normal_account", "player" + System.currentTimeMillis() % 100000);
        type(login, "et_pwd", "pw123456");
        click(login, "btn_game_in");
        // the game's notice board comes first; the player closes it
        String notice = NoticeBoardFragment.class.getName();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(notice) != null);
        DialogFragment board = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(notice);
        board.getDialog().findViewById(MResource.getIdByName(game, "id", "wancms_dialog_close")).performClick();
        enterGame(game);
        System.out.println("login_success: " + game.loginSuccess);

        tapGame(game, "提交角色");
        tapGame(game, "支付");
        // a new player is asked for a real name before paying
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog realName = ShadowDialog.getLatestDialog();
        ((EditText) realName.findViewById(MResource.getIdByName(game, "id", "et_real_name"))).setText("张三");
        ((EditText) realName.findViewById(MResource.getIdByName(game, "id", "et_id_card"))).setText("110101199001011234");
        realName.findViewById(MResource.getIdByName(game, "id", "btn_submit")).performClick();
        nextActivity(ChargeActivity.class).finish();
        System.out.println("pay screen opened");

        tapGame(game, "注销");
        waitFor(() -> game.logoutSuccess != null);
        System.out.println("logout_success: " + game.logoutSuccess);
    }
}
