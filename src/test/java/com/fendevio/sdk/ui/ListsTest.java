/*
 * Tests the float menu's exclusive-events and tips lists, and the SDK's web screens, against the
 * stub server. The server holds 8 events and 8 strategies (type "6") and pages them in listPage.
 * Pages start at (page - 1) * size and stop at the end of the data, and each row's url and pic get
 * the server's base prefixed. Pull-to-refresh is set off by calling the listener the screen gave
 * its SwipeRefreshLayout, read by reflection. Loaded pages are checked through the shadow
 * WebView's last loaded URL.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.FloatSteps;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.mellerel.example.GameActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exclusive-events and tips lists from the float menu; the web pages. */
public class ListsTest extends FloatSteps {
    private static final String BASE = "http://127.0.0.1:" + PORT;

    private int rows(Activity list) {
        return ((ListView) view(list, "rv_raiders_list")).getAdapter().getCount();
    }

    /** Pulls the list down: the listener the screen gave its SwipeRefreshLayout. */
    private void pullToRefresh(Activity list) throws Exception {
        // mListener is a private field of the support SwipeRefreshLayout; if it is renamed,
        // getDeclaredField throws and the test fails before any refresh.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(view(list, "srl_refresh"))).onRefresh();
    }

    /** Taps a row of the list; returns the page it opens. */
    private WebActivity tapRow(Activity list, int row) {
        ListView lv = view(list, "rv_raiders_list");
        lv.getAdapter().getView(row, null, lv).performClick();
        return nextActivity(WebActivity.class);
    }

    private String title(Activity a) {
        return ((TextView) view(a, "tv_charge_title")).getText().toString();
    }

    private String loaded(Activity a, String id) {
        return shadowOf((WebView) view(a, id)).getLastLoadedUrl();
    }

    @Test
    public void theFloatMenuListsOpenTheirPages() throws Exception {
        GameActivity game = loggedIn("list1");

        floatMenu(game, "float_menu_event");
        ExclusiveEventActivity events = nextActivity(ExclusiveEventActivity.class);
        assertEquals("平台专属活动", title(events));
        // Both screens show a first page of 6 rows out of the server's 8.
        waitFor(() -> rows(events) == 6);
        pullToRefresh(events);
        // The count stays 6 after the refresh, so the refresh replaced the first page instead of
        // adding it again.
        waitFor(() -> rows(events) == 6);
        assertFalse(((SwipeRefreshLayout) view(events, "srl_refresh")).isRefreshing());
        WebActivity page = tapRow(events, 1);
        assertEquals("活动详情", title(page));
        // Rows count from 0, so row 1 is event id 2 and opens /appview/huodong/2; likewise tips
        // row 2 below opens /appview/gonglue/3.
        assertEquals(BASE + "/appview/huodong/2", loaded(page, "web_view"));

        floatMenu(game, "float_menu_tips");
        MoreTipsActivity tips = nextActivity(MoreTipsActivity.class);
        assertEquals("资讯攻略", title(tips));
        waitFor(() -> rows(tips) == 6);
        pullToRefresh(tips);
        waitFor(() -> rows(tips) == 6);
        page = tapRow(tips, 2);
        assertEquals("资讯攻略", title(page));
        assertEquals(BASE + "/appview/gonglue/3", loaded(page, "web_view"));
    }

    @Test
    public void aPagePastTheEndAddsNothing() {
        startGame();
        ExclusiveEventActivity events = Robolectric.buildActivity(ExclusiveEventActivity.class).setup().get();
        waitFor(() -> rows(events) == 6);
        events.pageCode = 2;
        events.getPlatformSpecificActivities();
        // Page 2 of size 6 covers indexes 6 up to min(8, 12), that is 6 and 7, so two rows are
        // added: 6 + 2 = 8.
        waitFor(() -> rows(events) == 8);
        events.pageCode = 3;
        events.getPlatformSpecificActivities();
        // Page 3 starts at index 12, past all 8 items, so the server answers an empty list. With
        // no change to wait for, a fixed pause lets the answer arrive before the count is checked.
        settle(1000);
        assertEquals(8, rows(events));
    }

    @Test
    public void aRefreshThatFailsLeavesTheListViewInStepWithItsRows() throws Exception {
        startGame();
        Activity events = Robolectric.buildActivity(ExclusiveEventActivity.class).setup().get();
        Activity tips = Robolectric.buildActivity(MoreTipsActivity.class).setup().get();
        waitFor(() -> rows(events) == 6 && rows(tips) == 6);
        // With the server stopped, every refresh request fails.
        server.stop();
        for (Activity list : new Activity[]{events, tips}) {
            pullToRefresh(list);
            settle(300);
            // the list view itself counts the emptied data, not the six old rows
            assertEquals(0, ((ListView) view(list, "rv_raiders_list")).getCount());
        }
    }

    private void pageLoadsAndBackCloses(Class<? extends Activity> type, String urlKey, String titleKey) {
        // Each screen takes its URL and title from intent extras under its own keys;
        // FloatWebActivity uses different key names, hence the parameters.
        String url = BASE + "/appview/page", name = "页面标题";
        Intent start = new Intent(app, type).putExtra(urlKey, url).putExtra(titleKey, name);
        Activity page = Robolectric.buildActivity(type, start).setup().get();
        assertEquals(url, loaded(page, "web_view"));
        assertEquals(name, title(page));
        view(page, "iv_back").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPagesLoadWithTheirTitleAndBackCloses() {
        pageLoadsAndBackCloses(WebActivity.class, "urlKey", "titleKey");
        pageLoadsAndBackCloses(WebActivity2.class, "urlKey", "titleKey");
        pageLoadsAndBackCloses(FloatWebActivity.class, "url", "title_general_purpose");
    }

    /** The pay bridge's pages never let plain-HTTP content into an HTTPS page. */
    @Test
    public void webPagesRefuseMixedContent() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(WebActivity.class, WebActivity2.class)) {
            Activity page = Robolectric.buildActivity(type, new Intent(app, type).putExtra("urlKey", BASE + "/appview/page")).setup().get();
            WebView web = view(page, "web_view");
            // Each page's WebView settings must be set to never allow mixed content.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        }
    }
}
