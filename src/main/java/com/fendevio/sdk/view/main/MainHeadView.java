/*
 * Binds the header views of an already-inflated activity layout, so the activity must have called
 * setContentView before this constructor runs. The constructor finds the container, close button
 * and title by resource name. The close button finishes the hosting activity, and outside code
 * calls the title and visibility setters.
 */
package com.fendevio.sdk.view.main;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.util.MResource;

/**
 * 浮点详情页的头部：关闭按钮和标题，网页可通过JS显示或隐藏
 */
public class MainHeadView implements View.OnClickListener {

    Activity activity;
    View rlMainHead;
    TextView tvClose;
    TextView tvTitle;

    public MainHeadView(Activity activity) {
        this.activity = activity;
        rlMainHead = activity.findViewById(MResource.getIdByName(activity, "id", "rl_main_head"));
        tvClose = activity.findViewById(MResource.getIdByName(activity, "id", "tv_main_head_close"));
        tvTitle = activity.findViewById(MResource.getIdByName(activity, "id", "tv_main_head_title"));
        tvClose.setOnClickListener(this);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    //显示头部
    public void setHeadVisible() {
        rlMainHead.setVisibility(View.VISIBLE);
    }

    //隐藏头部
    public void setHeadGone() {
        rlMainHead.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvClose.getId()) {
            // Only tvClose is registered with this listener, so this is the only click path and it
            // closes the whole activity.
            activity.finish();
        }
    }
}
