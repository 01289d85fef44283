package com.fendevio.sdk;

import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.WaitConfirmationActivity;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.mellerel.example.GameActivity;
import com.mellerel.presenter.LeChengDO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The float over the game; message polling and the float's red dot. */
public class FloatTest extends FloatSteps {

    /** The message service, created: it asks the server at once, then every 30 s. */
    private ServiceController<MessagePollingService> poll() {
        return Robolectric.buildService(MessagePollingService.class).create();
    }

    @Test
    public void floatShowsAfterLoginAndHidesWhenRemovedOrPaying() throws Exception {
        server.addUser("fl1", "pw123456");
        server.game("2001").notice = null;
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        assertNull(view(game, "float_iv_icon"));

        login(game, "fl1", "pw123456");
        assertTrue(shown(game, "float_iv_icon"));

        ((LeChengDO) game.sdk).sdkmanager.removeFloatView();
        assertNull(view(game, "float_iv_icon"));
        controller.pause().resume();
        assertTrue(shown(game, "float_iv_icon"));

        // the pay-wait screen hides the float once it is up
        WaitConfirmationActivity wait = Robolectric.buildActivity(WaitConfirmationActivity.class).setup().get();
        waitFor(() -> !shown(game, "float_iv_icon"));
        // its payment poll runs until paid; stop it for the next tests
        Field polling = WaitConfirmationActivity.class.getDeclaredField("isSure");
        polling.setAccessible(true);
        polling.setBoolean(wait, false);
    }

    @Test
    public void newMessagesLightTheRedDotAndTheUserCentreClearsIt() {
        GameActivity game = loggedIn("msg1");
        FloatDetailed centre = openUserCentre(game);
        waitFor(() -> !shown(game, "float_iv_red"));
        centre.finish();

        server.addMessage("msg1", "新消息");
        ServiceController<MessagePollingService> service = poll();
        waitFor(() -> shown(game, "float_iv_red"));
        service.destroy();
    }

    @Test
    public void redDotStateIsKeptAndOnlyNewerMessagesCount() {
        server.addUser("msg2", "pw123456");
        server.game("2001").notice = null;
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        login(game, "msg2", "pw123456");
        // nothing read yet: the dot is on
        waitFor(() -> shown(game, "float_iv_red"));

        openUserCentre(game).finish();
        waitFor(() -> !shown(game, "float_iv_red"));
        assertTrue(SaveUserInfoManager.getInstance(game).getFloatRed(game));
        // the float shown again keeps the read state; the welcome message is older than the read time
        controller.pause().resume();
        ServiceController<MessagePollingService> service = poll();
        settle(1500);
        assertFalse(shown(game, "float_iv_red"));
        service.destroy();

        server.addMessage("", "全服公告");
        service = poll();
        waitFor(() -> shown(game, "float_iv_red"));
        service.destroy();
        assertFalse(SaveUserInfoManager.getInstance(game).getFloatRed(game));
        controller.pause().resume();
        waitFor(() -> shown(game, "float_iv_red"));
    }
}
