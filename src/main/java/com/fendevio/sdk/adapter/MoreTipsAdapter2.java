/*
 * Shows GongLueResult.ListsBean entries as rows inflated from item_more_tips, with a title and a
 * time. The adapter keeps a reference to the caller's list. Subclasses change only the title
 * through getTitle. Each bind attaches a click listener that reports that row's bean to the
 * listener given at construction.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevio.sdk.domain.GongLueResult;
import com.fendevio.sdk.util.MResource;

import java.util.List;

/**
 * 资讯攻略列表，保留调用方的列表，点击一行回调listener；每行显示标题和时间
 */
public class MoreTipsAdapter2 extends BaseAdapter {
    private Context context;
    private List<GongLueResult.ListsBean> list;
    private OnMoreTipsListener listener;

    public MoreTipsAdapter2(Context context, List<GongLueResult.ListsBean> list, OnMoreTipsListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows are reused without a holder, so both TextViews are looked up again on
        // every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_more_tips"), null);
        }
        // Final so the click listener below can capture the bean of this position.
        final GongLueResult.ListsBean bean = list.get(i);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_tips_title"))).setText(getTitle(bean));
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_tips_time"))).setText(bean.getTime());
        // A new listener is set on every bind, so a recycled row reports its current bean, not the
        // one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick(bean);
            }
        });
        return view;
    }

    /**
     * 行标题
     */
    String getTitle(GongLueResult.ListsBean bean) {
        return bean.getTitle();
    }

    /**
     * Receives the bean of the row that was tapped.
     */
    public interface OnMoreTipsListener {
        void itemClick(GongLueResult.ListsBean listsBean);
    }
}
