package com.fendevio.sdk;

import android.view.View;
import android.webkit.WebView;

import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.util.MResource;
import com.mellerel.example.GameActivity;

import java.lang.reflect.Method;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps on the in-game float: its menu, the user centre's page bridge, the pages it opens. */
public abstract class FloatSteps extends GameHarness {

    /** Taps the float icon, then the menu entry with this id. */
    protected void floatMenu(GameActivity game, String item) {
        view(game, "float_iv_icon").performClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(game, "id", item)).performClick();
    }

    protected FloatDetailed openUserCentre(GameActivity game) {
        floatMenu(game, "float_menu_user");
        return nextActivity(FloatDetailed.class);
    }

    /** Calls the object the page's JavaScript sees as AndroidWebView, as the page would. */
    protected void js(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        fail("no bridge method " + method);
    }


    protected boolean shown(GameActivity game, String id) {
        View v = view(game, id);
        return v != null && v.isShown();
    }

}
