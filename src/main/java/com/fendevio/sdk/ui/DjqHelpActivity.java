/*
 * Shows a fixed help list for coupons. onCreate sets the orientation and layout, binds the back
 * button, then builds four entries from string resources and hands them to DjqHelpAdapter2.
 * Nothing is loaded from the network, and both the back button and the back key leave through
 * JumpUtil.back.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.DjqHelpAdapter2;
import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DjqHelpActivity extends FragmentActivity implements View.OnClickListener, DjqHelpAdapter2.OnDjqHelpListener {
    ListView rvHelp;
    /**
     * Filled once in initListView and never changed afterwards, so the adapter needs no change
     * notification.
     */
    List<GongLueResult.ListsBean> list;
    DjqHelpAdapter2 adapter;
    ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "activity_djq_help"));
        initView();
        initListView();
    }

    private void initListView() {
        list = new ArrayList<>();
        // Entries are added before the adapter is created, so the ListView has all four of them on
        // its first layout.
        setData(list);
        // This activity is both the context and the item listener passed to the adapter.
        adapter = new DjqHelpAdapter2(this, list, this);
        rvHelp.setAdapter(adapter);
    }

    private void initView() {
        rvHelp = findViewById(MResource.getIdByName(this, "id", "rv_help"));
        ivBack = findViewById(MResource.getIdByName(this, "id", "iv_back"));
        ivBack.setOnClickListener(this);
    }

    private void setData(List<GongLueResult.ListsBean> list) {
        GongLueResult.ListsBean bean = new GongLueResult.ListsBean();
        GongLueResult.ListsBean bean1 = new GongLueResult.ListsBean();
        GongLueResult.ListsBean bean2 = new GongLueResult.ListsBean();
        GongLueResult.ListsBean bean3 = new GongLueResult.ListsBean();
        // Each entry gets its display text from a string resource through setColor and a fixed key
        // name through setColorbg. The order of the adds below sets the order on screen.
        bean.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use1")));
        bean1.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use2")));
        bean2.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use3")));
        bean3.setColor(getString(MResource.getIdByName(this, "string", "djq_help_tv_instructions_for_use4")));
        bean.setColorbg("instructions_for_use1");
        bean1.setColorbg("instructions_for_use2");
        bean2.setColorbg("instructions_for_use3");
        bean3.setColorbg("instructions_for_use4");
        list.add(bean);
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);

    }

    private void setDirection() {      //设置当前屏幕方向
        // "1" forces landscape, "2" forces portrait, and any other value leaves the orientation as
        // it is.
        if ("1".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ivBack.getId()) {
            JumpUtil.back(this);
        }
    }

    @Override
    public void itemClick(GongLueResult.ListsBean listsBean) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to JumpUtil.back without calling super, which keeps the default back
        // handling from running here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JumpUtil.back(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
