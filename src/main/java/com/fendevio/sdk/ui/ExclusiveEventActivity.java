/*
 * Lists platform activities fetched from the server in pages of num items and opens the tapped one
 * in WebActivity. onCreate makes the status bar transparent, binds the views, attaches an empty
 * list to ExclusiveEventAdapter2 and starts the first fetch. Results come back on the main thread
 * and are appended to that same list. Pulling to refresh clears the list, resets pageCode to 1 and
 * fetches again, so the refresh path and the AsyncTask callback share the list, the adapter and
 * the page fields.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.ExclusiveEventAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.AppStatusUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveEventActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ExclusiveEventAdapter2.OnExclusiveEventListener {
    LinearLayout llTitle;
    RelativeLayout rlTop;
    ImageView ivBack;
    TextView tvChargeTitle;
    ListView rvRaidersList;
    List<GongLueResult.ListsBean> listsBeans;
    ExclusiveEventAdapter2 adapter;
    SwipeRefreshLayout srlRefresh;
    /**
     * Page index sent with each request. Nothing here sets it to anything but 1, so every fetch
     * asks for the first page.
     */
    int pageCode = 1;
    /**
     * Page size. Both values are sent to the server as strings, e.g. "6" and "1".
     */
    int num = 6;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags are set before super.onCreate and before any content is attached.
        setStatusBar();
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_exclusive_event"));
        initView();
        initListView();
        getPlatformSpecificActivities();
    }

    private void initView() {
        llTitle = findViewById(MResource.getIdByName(this, "id", "ll_title"));
        rlTop = findViewById(MResource.getIdByName(this, "id", "rl_top"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        rvRaidersList = findViewById(MResource.getIdByName(this, "id", "rv_raiders_list"));
        srlRefresh = findViewById(MResource.getIdByName(this, "id", "srl_refresh"));

        tvChargeTitle.setText("平台专属活动");
        llTitle.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "img_top_bj")));

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
        // The content is drawn under the status bar, so the top bar is pushed down by the status
        // bar height to keep it uncovered.
        linearParams.setMargins(0, AppStatusUtil.getStatusBarHeight(this), 0, 0);

        ivBack.setOnClickListener(this);
        srlRefresh.setOnRefreshListener(this);
    }

    private void initListView() {
        // Four spinner colors, each looked up by resource name.
        srlRefresh.setColorSchemeResources(MResource.getIdByName(this, "color", "red2"), MResource.getIdByName(this, "color", "yellow2"), MResource.getIdByName(this, "color", "blue"), MResource.getIdByName(this, "color", "orgent"));

        listsBeans = new ArrayList<>();
        adapter = new ExclusiveEventAdapter2(this, listsBeans, this);
        rvRaidersList.setAdapter(adapter);
    }

    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            // Lets the layout extend under the status bar. Together with the transparent status
            // bar color, the page background shows through it.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The fetch runs off the main thread. Any exception turns into null, which onPostExecute
     * reports with a toast and, like an empty page, leaves the list unchanged.
     */
    public void getPlatformSpecificActivities() {
        new AsyncTask<Void, Void, GongLueResult>() {
            @Override
            protected GongLueResult doInBackground(Void... voids) {
                GongLueResult gongLueResult = null;
                try {
                    // Runs on a background thread. The activity is used only as the context for
                    // the data helper.
                    gongLueResult = GetDataImpl.getInstance(ExclusiveEventActivity.this).getPlatformSpecificActivities(num + "", pageCode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return gongLueResult;
            }

            @Override
            protected void onPostExecute(GongLueResult gongLueResult) {
                super.onPostExecute(gongLueResult);
                if (gongLueResult == null) {
                    Toast.makeText(ExclusiveEventActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
                if (gongLueResult == null || gongLueResult.getLists() == null || (gongLueResult.getLists() != null && gongLueResult.getLists().size() == 0)) {
                    return;
                }

                // Appends rather than replaces, so a fresh list needs clearing first, as onRefresh
                // does.
                listsBeans.addAll(gongLueResult.getLists());
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {
        Bundle bundle = new Bundle();
        // The activity's url and a fixed title travel in a Bundle under urlKey and titleKey.
        bundle.putString("urlKey", listsBean.getUrl());
        bundle.putString("titleKey", "活动详情");
        JumpUtil.getInto(ExclusiveEventActivity.this, WebActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first empties the screen at once, so the refetched first page is
        // not appended after the old rows.
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        pageCode = 1;
        getPlatformSpecificActivities();
        // The fetch is asynchronous, so this hides the spinner right after the request starts, not
        // when its results arrive.
        srlRefresh.setRefreshing(false);
    }
}
