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
 * 代金券使用说明列表，每行显示bean.getColor()里的说明文字，点击一行回调listener
 */
public class DjqHelpAdapter2 extends BaseAdapter {
    private Context context;
    private List<GongLueResult.ListsBean> list;
    private OnDjqHelpListener listener;

    public DjqHelpAdapter2(Context context, List<GongLueResult.ListsBean> list, OnDjqHelpListener listener) {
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
        DjqHelpHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_djq_help"), null);
            holder = new DjqHelpHolder(view);
            view.setTag(holder);
        } else {
            holder = (DjqHelpHolder) view.getTag();
        }
        holder.initData(i);
        return view;
    }

    public class DjqHelpHolder implements View.OnClickListener {
        TextView tvHelp;
        int position;

        DjqHelpHolder(View view) {
            tvHelp = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_djq_help"));
            view.setOnClickListener(this);
        }

        void initData(int i) {
            position = i;
            tvHelp.setText(list.get(i).getColor());
        }

        @Override
        public void onClick(View view) {
            listener.itemClick(list.get(position));
        }
    }

    public interface OnDjqHelpListener {
        void itemClick(GongLueResult.ListsBean listsBean);
    }
}
