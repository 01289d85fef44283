/*
 * Binds a list of DeductionInfo entries to rows of a BaseAdapter-backed list. getView inflates a
 * row layout found by name through MResource, or reuses a recycled row, and keeps a
 * DeductionNewHolder in the view's tag. The holder then fills in the texts, colors and icon from
 * the entry at that position. A tap on a row's content area sends that entry and its position to
 * the OnDeductionNewListener given to the constructor. The adapter keeps the caller's list
 * reference, so changes to that list show only after the host asks for a redraw, for example
 * through notifyDataSetChanged.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.util.MResource;

import java.util.List;

public class DeductionNewAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is stored by reference, not copied; a null list makes getCount report 0
     * rows.
     */
    private List<DeductionInfo> list;
    private OnDeductionNewListener listener;

    public DeductionNewAdapter2(Context context, List<DeductionInfo> list, OnDeductionNewListener listener) {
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
        // The row id is just the position, so an id belongs to a different entry after entries are
        // inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DeductionNewHolder holder;
        // A null view means no row is available to recycle; otherwise the holder saved in the tag
        // is reused, so findViewById runs only once per row view.
        if(view==null){
            view=LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "item_fragment_deduction_new"),null);
            holder=new DeductionNewHolder(view);
            view.setTag(holder);
        }else{
            holder= (DeductionNewHolder) view.getTag();
        }

        // initData receives the same object the list holds at i, so its reads through
        // list.get(position) see that same entry.
        if(list!=null&&list.size()>0){
            holder.initData(list.get(i),i);
        }

        return view;
    }

    public class DeductionNewHolder implements View.OnClickListener {


        ImageView deductionLogo;// logo
        TextView deductionGameName;
        TextView deductionMoney;// 金额
        TextView deductionConditions;
        TextView deductionTime;// 到期时间

        LinearLayout deductionContent;
        TextView tvTicket;

        /**
         * Rewritten on every bind because a recycled holder moves between rows; onClick reads it
         * to report the row now shown, not the first row the holder was bound to.
         */
        int position;

        DeductionNewHolder(View view){
            this.initView(view);
        }

        private void initView(View view) {
            deductionLogo = view.findViewById(MResource.getIdByName(context, "id", "deduction_logo"));
            deductionGameName = view.findViewById(MResource.getIdByName(context, "id", "deduction_gamename"));
            deductionMoney = view.findViewById(MResource.getIdByName(context, "id", "deduction_money"));
            deductionConditions = view.findViewById(MResource.getIdByName(context, "id", "deduction_conditions"));
            deductionTime = view.findViewById(MResource.getIdByName(context, "id", "deduction_time"));
            deductionContent = view.findViewById(MResource.getIdByName(context, "id", "deduction_content"));
            tvTicket = view.findViewById(MResource.getIdByName(context, "id", "tv_ticket"));

            // Only deductionContent is given this listener, so onClick's id check matches for
            // every click routed here.
            deductionContent.setOnClickListener(this);
        }

        /**
         * path is a drawable name looked up through MResource; amount is shown after a yuan sign,
         * so "10" becomes "¥10".
         */
        private void setVoucherData(String path, String amount) {
            deductionLogo.setImageResource(MResource.getIdByName(context, "drawable", path));
            deductionMoney.setText("¥"+amount);
        }

        public void initData(DeductionInfo info, int i) {
            position=i;

            // A null entry leaves the row's views holding whatever an earlier bind put there.
            if(info!=null){
                deductionGameName.setText(list.get(position).getGamename());
                deductionConditions.setText(list.get(position).getLeast_money());
                deductionTime.setText(list.get(position).getDead_line());

                // Type "3" gets red text and the first frame drawable; any other type, null
                // included, gets orange and the second frame, and "3".equals does not throw on
                // null.
                if("3".equals(info.getType())){
                    tvTicket.setTextColor(ContextCompat.getColor(context,MResource.getIdByName(context, "color", "red5")));
                    tvTicket.setBackground(ContextCompat.getDrawable(context,MResource.getIdByName(context, "drawable", "fragment_deduction_new_item_tv_frame")));
                }else{
                    tvTicket.setTextColor(ContextCompat.getColor(context,MResource.getIdByName(context, "color", "orange8")));
                    tvTicket.setBackground(ContextCompat.getDrawable(context,MResource.getIdByName(context, "drawable", "fragment_deduction_new_item_tv_frame2")));

                }
                // The icon depends on both selection and type: selected rows use icon_judui for
                // type "3" and icon_yuandui otherwise, unselected rows use juxing or icon_yuan,
                // and the amount shown comes from getAmount for type "3" and from getCoupon_money
                // for the rest.
                if (info.isSelected()) {
                    if("3".equals(info.getType())){
                        setVoucherData("icon_judui",list.get(position).getAmount());
                    }else{
                        setVoucherData("icon_yuandui",list.get(position).getCoupon_money());
                    }

                } else {
                    if("3".equals(info.getType())){
                        setVoucherData("juxing", list.get(position).getAmount());
                    }else{
                        setVoucherData("icon_yuan",list.get(position).getCoupon_money());
                    }

                }
            }
        }

        @Override
        public void onClick(View view) {
            if(view.getId()==deductionContent.getId()){
                listener.itemClick(list.get(position),position);
            }
        }
    }


    /**
     * Implemented by the host to receive row taps, with the tapped entry and its list position.
     */
    public interface OnDeductionNewListener{
        void itemClick(DeductionInfo info,int i);
    }
}
