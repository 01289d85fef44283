/*
 * Shows a dialog where the user picks any number of deduction entries for a charge amount and
 * confirms them as a list. After onCreateDialog sets up the window, initView wires the confirm,
 * back and coupon-link buttons, initListView creates list and adapter, and getData fills list from
 * the server with every entry unchecked. The adapter reports taps through itemClick, which
 * enforces the selection rules by writing each DeductionInfo's selected flag. Only entries whose
 * getAv() is "1" can be picked, type "3" entries stack up to ten, and any other type stands alone.
 * confirmSelected passes the checked entries to the SetOnSelectDeduction callback, so setDeduction
 * must be called before the dialog is shown.
 */
package com.fendevio.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.WancmsSDKManager;
import com.fendevio.sdk.adapter.DeductionNewAdapter2;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionFragment2 extends DialogFragment implements DeductionNewAdapter2.OnDeductionNewListener {
    private Dialog dialog;

    private SetOnSelectDeduction setOnSelectDeduction;

    private Context context;

    DeductionNewAdapter2 adapter;
    /**
     * Shared with the adapter; selection lives in each entry's selected flag rather than in a
     * separate set.
     */
    List<DeductionInfo> list;
    ListView listView;
    TextView tv_empty;
    /**
     * Sent as "mm" in the request; stays 0.00 unless setDeduction runs before onCreateDialog.
     */
    private Double chargeMoney = 0.00;

    private List<DeductionInfo> arrangingData(List<DeductionInfo> infos) {
        List<DeductionInfo> type3 = new ArrayList<>();
        List<DeductionInfo> others = new ArrayList<>();
        List<DeductionInfo> infoList = new ArrayList<>();
        if(infos !=null && infos.size()>0){
            for (DeductionInfo info : infos) {
                if ("3".equals(info.getType())) {
                    type3.add(info);
                } else {
                    others.add(info);
                }
            }
        }
        infoList.addAll(others);
        infoList.addAll(type3);
        return infoList;
    }

    /**
     * 代金券除外，其他优惠券单选，代金券多选
     *
     * @param infoList
     * @param position 当前点击的优惠券条目
     */
    private void clearOtherCheckBox(List<DeductionInfo> infoList, int position) {
        for (int i = 0; i < infoList.size(); i++) {
            if ("3".equals(infoList.get(position).getType())) {//代金券自己自由叠加
                if (!"3".equals(infoList.get(i).getType())) { //把其他类型的优惠券取消勾选
                    infoList.get(i).setSelected(false);
                }
            } else {//其他的优惠券都单选，包括代金券以外自己
                if (i != position) {
                    infoList.get(i).setSelected(false);
                }
            }
        }
    }

    private void fullScreenImmersive(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    private void initData() {
        getData();
    }

    /**
     * Must run after initView, which sets listView, and before initData, whose result is added
     * into list and shown through adapter.
     */
    private void initListView() {
        list = new ArrayList<>();
        adapter = new DeductionNewAdapter2(context, list, this);
        listView.setAdapter(adapter);
    }

    private void initView() {
        listView = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));
        /**
         * 确认按钮点击
         */
        dialog.findViewById(MResource.getIdByName(context, "id", "deduction_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmSelected();
                    }
                });
        // 返回按钮点击
        dialog.findViewById(MResource.getIdByName(context, "id", "iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        // 点击前往查券领取
        dialog.findViewById(MResource.getIdByName(context, "id", "ll_deduction"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String requestUrl = UConstants.getInstance().getWeekCard()+"?&username="+ WancmsSDKAppService.userinfo.username+"&from_app=1&turnback=1";
                        WancmsSDKManager.getInstance(context).jumpFloatDetailed(requestUrl);
                        dismiss();
                    }
                });
        tv_empty = dialog.findViewById(MResource.getIdByName(context, "id", "tv_empty"));
    }

    /**
     * 是否还可以继续选择（已选数量小于上限，列表为空时也可以）
     *
     * @param list
     * @param max
     * @return
     */
    private boolean restrictedChoice(List<DeductionInfo> list, int max) {
        // Counts checked entries of every type, not only type "3", against max. A null or empty
        // list always allows a choice. Example with max 10: nine checked gives true, ten gives
        // false.
        boolean canChoose = true;
        if (list != null && list.size() > 0) {
            int selectedCount = 0;
            for (DeductionInfo info : list) {
                if (info.isSelected()) {
                    selectedCount++;
                }
            }
            if (selectedCount >= max) {
                canChoose = false;
            }
        }
        return canChoose;
    }

    /**
     * 设置勾选
     */
    private void setVoucherCheckBox(List<DeductionInfo> infoList, int position) {

        // A plain toggle, so a second tap on the same entry unchecks it.
        if (infoList.get(position).isSelected()) {//取消勾选
            infoList.get(position).setSelected(false);
        } else {//勾选
            infoList.get(position).setSelected(true);
        }

    }

    /**
     * 代金券使用规则
     * @param infoList
     * @param position
     */
    private void voucherUsageRules(List<DeductionInfo> infoList, int position) {
        // Clearing runs before the toggle; both are skipped for a null or empty list.
        if(infoList != null && infoList.size()>0){
            //代金券除外，其他优惠券单选，代金券多选
            clearOtherCheckBox(infoList, position);
            //为当前选择项设置勾选状态
            setVoucherCheckBox(infoList, position);
        }
    }

    /**
     * 确认选择
     */
    public void confirmSelected() {
        // Collects checked entries in list order. With none checked, the callback still gets an
        // empty list before the dialog closes.
        List<DeductionInfo> list_choose = new ArrayList<>();
        if (this.list != null && this.list.size() > 0) {
            for (DeductionInfo info : this.list) {
                if (info.isSelected()) {// 被选中的
                    list_choose.add(info);
                }
            }
        }
        setOnSelectDeduction.getDeduction(list_choose);
        dismiss();
    }

    /**
     * Sends username, game, agent and app ids and chargeMoney as "z", "e", "f", "b" and "mm" to
     * checkDeduction off the main thread. Back on the main thread it either shows the entries or,
     * for a null or empty result, shows tv_empty and hides the list.
     */
    public void getData() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("e", WancmsSDKAppService.gameid);
                    jsonObject.put("f", WancmsSDKAppService.agentid);
                    jsonObject.put("b", WancmsSDKAppService.appid);
                    jsonObject.put("mm", chargeMoney);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).checkDeduction(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode baseResult) {
                super.onPostExecute(baseResult);
                if (baseResult.Dedumdatas != null) {
                    if (baseResult.Dedumdatas != null && baseResult.Dedumdatas.size() > 0) {
                        tv_empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Appended rather than replaced, so calling getData again would add the
                        // entries a second time.
                        list.addAll(baseResult.Dedumdatas);
                        // Resets every entry's flag so all rows start unchecked, whatever state
                        // the returned objects carried.
                        for (DeductionInfo info : list) {
                            info.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        tv_empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }else{
                    tv_empty.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * 1.必须为可用
     * 2.代金券最多叠加十张
     * 3.其他优惠券只能单选
     * @param info
     * @param position
     */
    @Override
    public void itemClick(DeductionInfo info, int position) {
        //必须为可用，且未达上限、已勾选或不是代金券
        if ("1".equals(list.get(position).getAv())
                && (restrictedChoice(list, 10)
                    || info.isSelected()
                    || !"3".equals(list.get(position).getType()))) {
            //代金券使用规则
            voucherUsageRules(list, position);
            //刷新适配器
            adapter.notifyDataSetChanged();
        }else{
            // Created with null text; the message is set below before show.
            Toast toast =  Toast.makeText(context, null, Toast.LENGTH_SHORT);
            // Picks the message. An available entry refused here can only be an unchecked type "3"
            // entry at the limit, e.g. the eleventh voucher when ten are checked. A type "1" tap
            // in that state is accepted instead and unchecks all ten. A refused entry whose
            // getAv() is not "1" gets the conditions message.
            if("1".equals(list.get(position).getAv()) && !restrictedChoice(list, 10)){
                toast.setText("最多可叠加十张代金券");
            }else{
                toast.setText("未满足优惠条件");
            }

            toast.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // context is set here from the hosting activity and is used later by MResource, the
        // adapter, the request and the toasts.
        context = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction2"));

        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // The order is required: initView finds listView, initListView creates list and
        // adapter on it, and initData fills them.
        initView();
        initListView();
        initData();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs each time the fragment starts, after onCreateDialog; SYSTEM_UI_FLAG_FULLSCREEN
        // hides the status bar for this dialog's decor view.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dim amount of 0 set here is replaced by 0.75 below when the dialog field is set, so
        // the activity behind ends up darkened at 0.75.
        params.dimAmount = 0.0f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        if (dialog != null) {
            // 设置内容区域背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.75f);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            dialog.getWindow().setAttributes(wl);
        }

    }

    /**
     * Stores the callback used by confirmSelected and the amount sent as "mm"; both must be set
     * before the dialog is shown.
     */
    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction, Double charge_money) {
        this.setOnSelectDeduction = setOnSelectDeduction;
        this.chargeMoney = charge_money;
    }
}
