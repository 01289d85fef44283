/*
 * Binds DeductionInfo entries to rows inflated from item_fragment_deduction. Each inflated row is
 * reused through convertView, and its four TextViews are cached in a DeductionHolder stored as the
 * row's tag. The adapter keeps a reference to the caller's list rather than a copy, so edits to
 * that list show after notifyDataSetChanged.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.util.MResource;

import java.util.List;

/**
 * 抵扣券列表（DeductionFragment），保留调用方的列表；点击由列表的OnItemClickListener处理，
 * 不可用（av不为"1"）的券置灰
 */
public class DeductionAdapter extends BaseAdapter {
    private Context context;
    private List<DeductionInfo> list;

    public DeductionAdapter(Context context, List<DeductionInfo> list) {
        this.context = context;
        this.list = list;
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
        // The id is the position, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DeductionHolder holder;
        // A row is inflated only when there is nothing to recycle. A recycled row already has its
        // holder as its tag, which the else branch relies on.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_fragment_deduction"), null);
            holder = new DeductionHolder(view);
            view.setTag(holder);
        } else {
            holder = (DeductionHolder) view.getTag();
        }
        holder.initData(view, list.get(i));
        return view;
    }

    public class DeductionHolder {
        TextView deductionMoney;// 金额
        TextView deductionGameName;
        TextView deductionConditions;
        TextView deductionTime;// 到期时间

        DeductionHolder(View view) {
            deductionMoney = view.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
            deductionGameName = view.findViewById(MResource.getIdByName(context, "id", "deduction_gamename"));
            deductionConditions = view.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
            deductionTime = view.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
        }

        void initData(View view, DeductionInfo info) {
            // Type "3" shows amount and every other type shows coupon_money. For example, type "3"
            // with amount "10" shows "¥10".
            if ("3".equals(info.getType())) {
                deductionMoney.setText("¥" + info.getAmount());
            } else {
                deductionMoney.setText("¥" + info.getCoupon_money());
            }
            deductionGameName.setText(info.getLeast_money());
            deductionConditions.setText(info.getGamename());
            deductionTime.setText(info.getDead_line());
            // Any av other than "1", including null, dims the row to 40% opacity. Because setAlpha
            // runs on every bind, a recycled row never keeps an earlier row's alpha.
            view.setAlpha("1".equals(info.getAv()) ? 1f : 0.4f);
        }
    }
}
