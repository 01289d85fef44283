/*
 * Shows a bottom, full-screen dialog listing payment channels and hands the chosen one to a
 * SetOnSelectPayMethod listener. The caller passes the listener, the channel list and the id of
 * the channel currently in use. onCreateDialog builds the window and then wires the list, confirm
 * and back views, and ChannelAdapter draws one row per channel. Two fields carry the selection
 * between these parts: currentChannelId is the channel id that should be ticked, and selectedId is
 * the list position returned on confirm. Row clicks update both fields, and each drawn row whose
 * channel id matches currentChannelId resets selectedId to its own position.
 */
package com.fendevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ChannelMessage;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.domain.SetOnSelectPayMethod;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.view.ChargeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择Fragment
 */
@SuppressLint("ValidFragment")
public class PayMethodFragment extends DialogFragment {
    private Dialog dialog;
    private Context context;
    private boolean isPortrait;
    /**
     * Starts as an empty list, so the no-argument constructor leaves getCount at 0. The
     * three-argument constructor replaces it with the caller's list, and getCount also returns 0
     * if that list is null.
     */
    private List<ChannelMessage> charge_channels = new ArrayList<>();
    private SetOnSelectPayMethod onSelectPayMethod;
    ChannelAdapter payAdapter;
    ListView listView;
    /**
     * An index into charge_channels, not a channel id; the matching channel id is kept in
     * currentChannelId.
     */
    private int selectedId = 0;
    /**
     * A channel id, compared with each ChannelMessage.channelId in getView to pick the ticked row.
     * For example, with channel ids [1, 12, 16] and 12 here, row 1 is ticked.
     */
    int currentChannelId;

    /**
     * Keeps the caller's list object itself, so the adapter reads that same list on every redraw
     * and click.
     */
    public PayMethodFragment(SetOnSelectPayMethod onSelectPayMethod,List<ChannelMessage> charge_channels,int currentChannelId) {
        this.onSelectPayMethod = onSelectPayMethod;
        this.charge_channels = charge_channels;
        this.currentChannelId = currentChannelId;
    }

    /**
     * 系统重建时使用：监听和渠道列表已不在，onCreateDialog中关闭自己
     */
    public PayMethodFragment() {
    }

    private void initData() {
    }

    /**
     * Must run after initView has found listView. setListViewHeightBasedOnChildren is called after
     * setAdapter so that it works with this adapter's rows.
     */
    private void initListView() {
         payAdapter = new ChannelAdapter();
        listView.setAdapter(payAdapter);
        ChargeView.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Finds views inside the dialog content, so setContentView must have run first. The back view
     * only dismisses, while the confirm view reports the selection before dismissing.
     */
    private void initView() {
        listView = dialog.findViewById(MResource.getIdByName(context,"id","fragment_deduction_listview"));
        dialog.findViewById(MResource.getIdByName(context,"id","deduction_confirm")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedId is a position in charge_channels. It stays 0 unless a click or a
                    // matching row in getView changes it, so an empty list chooses nothing.
                    if (payAdapter.getCount() > 0) {
                        onSelectPayMethod.setPayData(charge_channels.get(selectedId),selectedId);
                    }
                    // Dismisses even when the list is empty, so confirming with no channels just
                    // closes the dialog.
                    dismiss();
                }
            });

            dialog.findViewById(MResource.getIdByName(context,"id","iv_back")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            listView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(final AdapterView<?> parent, View view,
                                                final int position, long id) {
                            // Both fields change together. selectedId keeps the position for
                            // confirm, and currentChannelId keeps the id so that getView ticks the
                            // same row when notifyDataSetChanged redraws the list.
                            selectedId = position;
                            currentChannelId = charge_channels.get(selectedId).channelId;
                            payAdapter.notifyDataSetChanged();

                            // id comes from ChannelAdapter.getItemId, which returns the position,
                            // so row equals the clicked position. In portrait, position 5 sets
                            // SOFT_INPUT_ADJUST_NOTHING on the host activity's window and any
                            // other position sets SOFT_INPUT_ADJUST_RESIZE. In landscape, only
                            // positions 0 and 5 change the mode, to ADJUST_NOTHING, and other
                            // positions leave it unchanged.
                            if (id >= 0){
                                int row = (int) id;
                                if(isPortrait) { // 竖屏
                                    getActivity().getWindow().setSoftInputMode(row == 5
                                            ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                                            : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                                } else { // 横屏
                                    if (row == 5 ||row == 0){
                                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                                    }
                                }
                            }

                        }
                    });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // context is the host activity, which the adapter and click handlers use later. isPortrait
        // is read only once, here, so the soft-input rules in the click handler follow the
        // orientation at creation time.
        context = getActivity();
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "style_dialog"));
        // The no-title feature has to be requested before setContentView. initView needs the
        // content in place to find its views, and initListView needs the list that initView
        // found.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction3"));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Bottom gravity with MATCH_PARENT in both directions sizes the dialog window to the whole
        // screen.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initView();
        initListView();
        initData();
        // The no-argument constructor leaves onSelectPayMethod null. The dialog is still built so
        // that a Dialog can be returned, and it is then dismissed at once; otherwise confirm would
        // call a null listener.
        if (onSelectPayMethod == null) {
            dismiss();
        }

        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after the dialog exists, and sets SYSTEM_UI_FLAG_FULLSCREEN on the
        // dialog's decor view.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        //去背景遮盖
        windowManagerParams.dimAmount = 0.0f;
        // dimAmount is set to 0 with FLAG_DIM_BEHIND on. When dialog is set, setDimAmount(0.75f)
        // below replaces that 0, so the area behind the dialog ends up dimmed at 0.75.
        windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowManagerParams);

        if (dialog != null) {
            //设置透明度
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.75f);//背景的透明度

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            dialog.getWindow().setAttributes(params);
        }
    }


    public void setDeduction(SetOnSelectDeduction onSelectDeduction, List<ChannelMessage> infos) {

    }

    /**
     * Stored on each row view through setTag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView iv_payicon,iv_select;
        TextView tv_paymethod,tv_balance,tv_recommend;
    }

    /**
     * Reads the fragment's charge_channels and currentChannelId and writes selectedId directly, so
     * it is a non-static inner class bound to one fragment.
     */
    public class ChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return charge_channels != null ? charge_channels.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Unlike getCount, this does not check for a null list. The ListView only asks for
            // positions below getCount, so a null list never reaches this method.
            return charge_channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position, which the item click handler receives as its id argument.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        MResource.getIdByName(context, "layout", "ttw_charge_list"), null);
                ViewHolder holder = new ViewHolder();
                // 获取控件
                holder.tv_paymethod = convertView.findViewById(MResource.getIdByName(context, "id", "tv_paymethod"));
                holder.iv_payicon = convertView.findViewById(MResource.getIdByName(context, "id", "iv_payicon"));
                holder.tv_balance = convertView.findViewById(MResource.getIdByName(context, "id", "tv_balance"));
                holder.iv_select = convertView.findViewById(MResource.getIdByName(context, "id", "select"));
                holder.tv_recommend = convertView.findViewById(MResource.getIdByName(context, "id", "tv_recommend"));
                convertView.setTag(holder);
            }
                // Runs for both fresh and recycled rows, so every value shown must be set here and
                // not only when the row is inflated.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                int channelId = charge_channels.get(position).channelId;
                // Writes currentChannelId into each ChannelMessage as it is drawn, then compares
                // it with that message's own channelId. A match gets wancms_crossout2 and also
                // moves selectedId to this position; for example, currentChannelId 16 in a list
                // with ids [1, 12, 16] sets selectedId to 2.
                charge_channels.get(position).setCurrentId(currentChannelId);
                if (charge_channels.get(position).getCurrentId() == charge_channels.get(position).channelId ) {
                    holder.iv_select.setImageResource(MResource.getIdByName(
                        context, "drawable", "wancms_crossout2"));
                    selectedId = position;
                } else {
                    holder.iv_select.setImageResource(MResource.getIdByName(
                            context, "drawable", "wancms_crossout1"));
                }
                // Every row hides tv_recommend here before the switch; case 1 then hides it again.
                holder.tv_recommend.setVisibility(View.GONE);
                switch (channelId) {
                    case 1:
                            holder.tv_recommend.setVisibility(View.GONE);
                            holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                            // Only channels 1 and 2 set tv_balance, using the static
                            // WancmsSDKAppService.ttb and djq values as they are when the row is
                            // drawn.
                            holder.tv_balance.setText("(余额:"+WancmsSDKAppService.ttb+")");
                            holder.iv_payicon.setImageResource(MResource.getIdByName(context, "drawable", "pingtaibi_icon"));
                        break;


                    case 2:
                            holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                            holder.tv_balance.setText("(余额:"+WancmsSDKAppService.djq+")");

                            holder.iv_payicon.setImageResource(MResource.getIdByName(
                                    context, "drawable", "wancms_djqnormol_btn"));
                            break;

                    case 3:
                        holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource
                                .getIdByName(context, "drawable",
                                        "wancms_pay_alipaynormal_btn"));

                    case 15:
                        holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource
                                .getIdByName(context, "drawable",
                                        "wancms_pay_alipaynormal_btn"));

                        break;

                        case 11:
                            holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                            holder.iv_payicon.setImageResource(MResource
                                    .getIdByName(context, "drawable",
                                            "wancms_pay_alipaynormal_btn"));

                            break;

                    case 12:
                        holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource
                                .getIdByName(context, "drawable",
                                        "wancms_wechat_icon_normal"));
                        break;

                    case 16:
                        holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource
                                .getIdByName(context, "drawable",
                                        "wancms_wechat_icon_normal"));
                        break;

                    case 22:
                        holder.tv_paymethod.setText(charge_channels.get(position).channelDes);
                        holder.iv_payicon.setImageResource(MResource
                                .getIdByName(context, "drawable",
                                        "wancms_wechat_icon_normal"));
                        break;

                    // Ids without a case set neither the name nor the icon in this switch.
                    default:
                        break;
                }

            return convertView;
        }

    }
}
