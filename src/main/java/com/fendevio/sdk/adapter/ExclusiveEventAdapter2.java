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
 * 平台专属活动列表，保留调用方的列表，点击一行回调listener
 */
public class ExclusiveEventAdapter2 extends BaseAdapter {
    private Context context;
    private List<GongLueResult.ListsBean> list;
    private OnExclusiveEventListener listener;

    public ExclusiveEventAdapter2(Context context, List<GongLueResult.ListsBean> list, OnExclusiveEventListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
        ExclusiveEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_exclusive_event"), null);
            holder = new ExclusiveEventHolder(view);
            view.setTag(holder);
        } else {
            holder = (ExclusiveEventHolder) view.getTag();
        }
        holder.initData(i);
        return view;
    }

    public class ExclusiveEventHolder implements View.OnClickListener {
        TextView tvTitle;
        TextView tvTime;
        int position;

        ExclusiveEventHolder(View view) {
            tvTitle = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_event_title"));
            tvTime = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_event_time"));
            view.setOnClickListener(this);
        }

        void initData(int i) {
            position = i;
            tvTitle.setText(list.get(i).getTitle());
            tvTime.setText(list.get(i).getTime());
        }

        @Override
        public void onClick(View view) {
            listener.itemClick(list.get(position));
        }
    }

    public interface OnExclusiveEventListener {
        void itemClick(GongLueResult.ListsBean listsBean);
    }
}
