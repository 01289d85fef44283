/*
 * Shows a dialog of deduction entries for the current user and charge amount, and passes one
 * chosen entry back to the caller. onCreateDialog builds a full-size window, then initView binds
 * views by resource name and initData attaches the adapter to mDatas and starts getData. getData's
 * background request appends the server's entries to that same list. A tap on an entry whose
 * getAv() is "1" hands it to the SetOnSelectDeduction callback and closes the dialog; the box link
 * opens the app named by UConstants.packageName or, if that app is absent, a jump URL.
 * setDeduction has to be called before the dialog is created, so that the request carries the
 * amount and a tap has a callback.
 */
package com.fendevio.sdk.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.adapter.DeductionAdapter;
import com.fendevio.sdk.domain.DeductionInfo;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.SetOnSelectDeduction;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeductionFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private Dialog dialog;
    private ImageView ivClose;
    private ListView listView;

    private RelativeLayout rlDisabled, rlUse;
    private View viewDisabled, viewUse;
    private TextView tvDisabled, tvUse, tvBox;

    private SetOnSelectDeduction setOnSelectDeduction;

    private Context context;
    /**
     * Backing list shared with the adapter, so rows appear once getData appends to it and
     * notifies. Results are appended, never replaced, so each extra getData call adds its entries
     * again.
     */
    private List<DeductionInfo> mDatas=new ArrayList<>();
    private DeductionAdapter adapter;
    /**
     * Sent as "mm" in the request; stays 0.00 unless setDeduction runs before onCreateDialog
     * starts getData.
     */
    private Double charge_money=0.00;
    /**
     * Runs after initView because it needs listView. The adapter is bound to the empty mDatas
     * first, so the later asynchronous result only has to be added and notified.
     */
    private void initData() {
        adapter=new DeductionAdapter( context,mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getData();
    }

    /**
     * Every view is looked up by resource name through MResource, so the names must match the
     * wancms_fragment_deduction layout set in onCreateDialog.
     */
    private void initView() {
        ivClose = dialog.findViewById(MResource.getIdByName(context, "id", "deduction_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rlDisabled = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_disabled"));
        rlUse = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_rl_use"));
        viewDisabled = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_disabled"));
        viewUse = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_view_user"));
        tvDisabled = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_disabled"));
        tvUse = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_tv_use"));
        tvBox = dialog.findViewById(MResource.getIdByName(context, "id", "deduction_box"));
        listView = dialog.findViewById(MResource.getIdByName(context, "id", "fragment_deduction_listview"));
        // If the package named by UConstants.packageName is installed, it is launched with extra
        // "actionId" = 9 in a cleared task, so it starts afresh (killing another app's processes
        // is not permitted). Otherwise the jump-app URL is opened with a VIEW intent.
        tvBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installation decides the branch; the running check only controls the attempt to
                // stop that package's processes.
                boolean appInstalled = Util.isAppInstalled(context, UConstants.packageName);
                if (appInstalled){
                    boolean running = Util.isRunning(context, UConstants.packageName);
                    if (running){
                        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
                        // killProcess only works on this app's own processes, so this leaves the
                        // other app running; the cleared task below restarts it instead.
                        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningProcesses) {
                            if (runningAppProcess.processName.equals(UConstants.packageName)){
                                Process.killProcess(runningAppProcess.pid);
                            }
                        }
                    }
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId", 9);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Builds a JSON body in the background from the logged-in username, game, agent and app ids
     * plus charge_money under the keys "z", "e", "f", "b" and "mm", then calls checkDeduction. A
     * JSONException is only printed, so the request still goes out with whatever keys were added
     * before it. onPostExecute runs on the main thread, where touching mDatas and the adapter is
     * allowed.
     */
    public void getData() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("z", WancmsSDKAppService.userinfo.username);
                    jsonObject.put("e", WancmsSDKAppService.gameid);
                    jsonObject.put("f", WancmsSDKAppService.agentid);
                    jsonObject.put("b", WancmsSDKAppService.appid);
                    jsonObject.put("mm", charge_money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(context).checkDeduction(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode baseResult) {
                super.onPostExecute(baseResult);
                // A null or empty Dedumdatas leaves the list as it was; this dialog shows no
                // separate empty state.
                if(baseResult.Dedumdatas!=null){
                    if(baseResult.Dedumdatas!=null&&baseResult.Dedumdatas.size()>0){
                        mDatas.addAll(baseResult.Dedumdatas);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        // The dialog style is also resolved by name, as a "style" resource.
        dialog = new Dialog(getActivity(), MResource.getIdByName(context, "style", "style_dialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(MResource.getIdByName(context, "layout", "wancms_fragment_deduction"));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen; bottom gravity only
        // matters if the window ends up smaller.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // initView must come first, because initData uses the listView it sets.
        initView();
        initData();
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only entries whose getAv() equals "1" react; others are ignored without feedback.
        // subList(position, position + 1) is a one-element list backed by mDatas, e.g. a tap on
        // row 2 passes just the entry at index 2.
        if(mDatas.get(position).getAv().equals("1")){
            setOnSelectDeduction.getDeduction(mDatas.subList(position, position + 1));
            dismiss();
        }
    }
    /**
     * Stores the callback used by onItemClick and the amount sent as "mm"; call it before showing
     * the dialog.
     */
    public void setDeduction(SetOnSelectDeduction setOnSelectDeduction, Double charge_money){
        this.setOnSelectDeduction=setOnSelectDeduction;
        this.charge_money=charge_money;
    }
}
