/*
 * Shows a pull-to-refresh list of articles and opens the tapped item's URL in WebActivity.
 * onCreate prepares the window, then binds the views. It then builds an adapter over the shared
 * listsBeans list and calls getStrategy. getStrategy fetches one page on an AsyncTask and appends
 * the results to that list on the UI thread. A refresh or a new intent empties the list and
 * fetches again. initView must run before initListView, because initListView uses the views that
 * initView binds.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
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
import com.fendevio.sdk.adapter.MoreTipsAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.AppStatusUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class MoreTipsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MoreTipsAdapter2.OnMoreTipsListener{

    LinearLayout llTitle;
    RelativeLayout rlTop;
    ImageView ivBack;
    TextView tvChargeTitle;
    ListView rvRaidersList;
    SwipeRefreshLayout srlRefresh;

    /**
     * This is the same list instance that the adapter was built with, so the list is changed in
     * place. Every change is followed by notifyDataSetChanged so the ListView redraws.
     */
    List<GongLueResult.ListsBean> listsBeans;
    MoreTipsAdapter2 adapter;

    /**
     * Page number, sent as text to the data call, so 1 is sent as "1". onRefresh sets it back to
     * 1.
     */
    private int pageCode = 1;

    /**
     * Resolves the four spinner colours by resource name through MResource. It then attaches an
     * empty adapter that later fetches fill.
     */
    private void initListView(){
        srlRefresh.setColorSchemeResources(
                MResource.getIdByName(this, "color", "red2"),
                MResource.getIdByName(this, "color", "yellow2"),
                MResource.getIdByName(this, "color", "blue"),
                MResource.getIdByName(this, "color", "orgent"));
        listsBeans = new ArrayList<>();
        adapter = new MoreTipsAdapter2(this, listsBeans, this);
        rvRaidersList.setAdapter(adapter);
    }

    /**
     * Each view id is looked up by name at runtime. The top bar gets a top margin equal to the
     * status bar height, so it sits below the status bar that setStatusBar makes transparent and
     * drawable.
     */
    private void initView(){
        llTitle = findViewById(MResource.getIdByName(this, "id", "ll_title"));
        rlTop = findViewById(MResource.getIdByName(this, "id", "rl_top")) ;
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        tvChargeTitle = findViewById(MResource.getIdByName(this, "id", "tv_charge_title"));
        rvRaidersList = findViewById(MResource.getIdByName(this, "id", "rv_raiders_list"));
        srlRefresh = findViewById(MResource.getIdByName(this, "id", "srl_refresh"));

        tvChargeTitle.setText("资讯攻略");
        llTitle.setBackground(ContextCompat.getDrawable(this, MResource.getIdByName(this, "drawable", "img_top_bj")));

        ((LinearLayout.LayoutParams) rlTop.getLayoutParams()).setMargins(0, AppStatusUtil.getStatusBarHeight(this), 0, 0);

        ivBack.setOnClickListener(this);

        srlRefresh.setOnRefreshListener(this);
    }

    private void setDirection(){
        // "1" forces landscape and "2" forces portrait. Any other value, including null, leaves
        // the orientation as the manifest or system sets it.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        } else if ("2".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
    }

    /**
     * Runs before super.onCreate so the window flags are in place before the layout is set. Below
     * Lollipop nothing changes.
     */
    private void setStatusBar()
    {
        //当系统版本为5.0或以上时修改状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            //取消透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The fetch runs off the UI thread. Any exception there is printed and turned into a null
     * result, so onPostExecute only has to check for null.
     */
    public void getStrategy(){
        new AsyncTask<Void, Void, GongLueResult>(){

            @Override
            protected GongLueResult doInBackground(Void... params) {
                GongLueResult gongLueResult = null;
                try {
                    gongLueResult = GetDataImpl.getInstance(MoreTipsActivity.this).GetGonglueDatas("6", pageCode + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return gongLueResult;
            }

            @Override
            protected void onPostExecute(GongLueResult gongLueResult) {
                super.onPostExecute(gongLueResult);
                // A non-empty page is appended, for example 10 items after 10 gives 20 rows. A
                // null result shows a network-failure toast. A result whose list is null or empty
                // changes nothing and shows no message.
                if (gongLueResult != null && gongLueResult.getLists() != null && gongLueResult.getLists().size() > 0){
                    listsBeans.addAll(gongLueResult.getLists());
                    adapter.notifyDataSetChanged();
                } else if (gongLueResult == null) {
                    Toast.makeText(MoreTipsActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {
        Bundle bundle = new Bundle();
        bundle.putString("urlKey",listsBean.getUrl());
        bundle.putString("titleKey","资讯攻略");
        JumpUtil.getInto(this, WebActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()){
            JumpUtil.back(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setStatusBar();
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_more_tips"));
        initView();
        initListView();
        getStrategy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            JumpUtil.back(this);
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        getStrategy();
    }

    @Override
    public void onRefresh() {
        listsBeans.clear();
        adapter.notifyDataSetChanged();
        pageCode = 1;
        getStrategy();
        srlRefresh.setRefreshing(false);
    }
}
