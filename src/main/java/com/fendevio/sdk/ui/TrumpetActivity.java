/*
 * Shows the signed-in user's list of secondary accounts from the server, lets the user add one by
 * nickname, and logs in as a chosen entry. onCreate applies the orientation from
 * WancmsSDKAppService.direction, inflates the layout, creates mDatas, wires the views in initView,
 * then getTrumpet fills mDatas in the background. The adapter shares that same list, so
 * notifyDataSetChanged redraws it. Clicking a row whose status is not inSale saves it as the
 * current small login, starts WancmsSDKAppService with a login_success extra, hands a
 * LogincallBack to the static listener and closes. Several text views open a companion app by
 * package name, or open a web URL when that app is absent.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.TrumpetResult;
import com.fendevio.sdk.util.BitmapUtils;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ScreenshotUtil;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.widget.dialog.SmallNumDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrumpetActivity extends Activity implements AdapterView.OnItemClickListener{
    private ImageView hezi;
    private TextView tvUsername, trumpet_fanli_text, trumpet_activity_text, trumpet_tx2;
    private Button btnAdd;
    private TextView trumpet_finish;
    private TextView trumpet_change;
    private TextView trumpet_choice;
    private ListView lvTrumpet;
    private TrumpetAdapter adapter;
    /**
     * Backing list shared by reference with the adapter. It is created in onCreate before initView
     * so the adapter gets a non-null list, and its contents are changed in place rather than
     * reassigned so the adapter keeps seeing them.
     */
    private List<TrumpetResult.DataBean> mDatas;
    /**
     * Static so setListener can be called before this activity exists; it outlives any instance
     * and is read in onItemClick without a null check, so it must be set before a row is clicked.
     */
    private static OnLoginListener listener;
    /**
     * Container whose width setLoginLayoutWidth resizes; stays null until initView runs.
     */
    private RelativeLayout trumpet_ll;
    /**
     * Status value that marks an entry as on sale: such rows get a sale label and onItemClick
     * ignores them.
     */
    String inSale = "0";

    /**
     * Binds every view by name through MResource and attaches the click handlers. It must run
     * after setContentView, and after mDatas is created, because it builds the adapter from
     * mDatas.
     */
    private void initView() {
        tvUsername = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_username"));
        // Reads the username from the static WancmsSDKAppService.userinfo, which therefore has to
        // be filled before this activity starts.
        tvUsername.setText(WancmsSDKAppService.userinfo.username);
        trumpet_fanli_text = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_fanli_text"));
        trumpet_activity_text = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_activity_text"));
        trumpet_tx2 = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_tx2"));
        btnAdd = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_add"));
        trumpet_finish = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_finish"));
        trumpet_change = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_change"));
        trumpet_choice = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_choice"));
        hezi = findViewById(MResource.getIdByName(getApplication(), "id", "hezi"));
        hezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpAPP(1);
            }
        });
        trumpet_ll = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_ll"));

        trumpet_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Account switch is signalled by a broadcast with action SwitchAccounts, which any
        // receiver registered for that action picks up; this screen then closes. The msg extra is
        // fixed text.
        trumpet_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("gameSdk", "切换账号");
                Intent intent = new Intent();
                intent.setAction("SwitchAccounts");
                intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");
                sendBroadcast(intent);
                finish();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText et = new EditText(TrumpetActivity.this);
                new AlertDialog.Builder(TrumpetActivity.this).setTitle("添加小号").setView(et).setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Input is trimmed, then checked: empty gives one error toast and
                                // more than 4 characters gives another. For example "abcde" (5) is
                                // rejected while " abcd " trims to 4 and is sent to addTrumpet.
                                // Length counts UTF-16 chars, not bytes.
                                String input = et.getText().toString().trim();
                                if (input.equals("")) {
                                    Toast.makeText(getApplication(), "昵称不能为空", Toast.LENGTH_SHORT).show();
                                } else if (input.length() > 4) {
                                    Toast.makeText(getApplication(), "昵称长度不能超过4位", Toast.LENGTH_SHORT).show();
                                } else {
                                    addTrumpet(input);
                                }

                            }
                        }).create().show();
            }
        });

        trumpet_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SmallNumDialog with an empty quitApp callback; touches outside it do not
                // dismiss it.
                SmallNumDialog dialog = new SmallNumDialog(TrumpetActivity.this, new SmallNumDialog.OnQuitAppListener() {
                    @Override
                    public void quitApp() {
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });



        lvTrumpet = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_listview"));

        // The adapter holds the same list object as mDatas, so list edits made in addTrumpet and
        // getTrumpet show after notifyDataSetChanged.
        adapter = new TrumpetAdapter(this, mDatas);
        lvTrumpet.setAdapter(adapter);
        lvTrumpet.setOnItemClickListener(this);

        // If the companion package is installed, each running process whose name equals the
        // package is passed to killProcess. Its launch intent is then started with int extra
        // actionId 6 and NEW_TASK | CLEAR_TASK. Otherwise getJumpAppUrl is opened with
        // ACTION_VIEW.
        trumpet_fanli_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前手机上安装的应用包名
                if (Util.isAppInstalled(TrumpetActivity.this, UConstants.packageName)) {
                    if (Util.isRunning(TrumpetActivity.this, UConstants.packageName)) {
                        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo p : process) {
                            if (p.processName.equals(UConstants.packageName)) {
                                android.os.Process.killProcess(p.pid);
                            }
                        }
                    }
                    Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                    Bundle data = new Bundle();
                    data.putInt("actionId", 6);
                    intent.putExtras(data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        // Same path as the handler above, but the Bundle is left empty, so the companion app gets
        // no actionId extra and reads whatever default it uses.
        trumpet_tx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前手机上安装的应用包名
                if(Util.isAppInstalled(TrumpetActivity.this, UConstants.packageName)) {
                    if (Util.isRunning(TrumpetActivity.this, UConstants.packageName)) {
                        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
                        for(ActivityManager.RunningAppProcessInfo p: process){
                            if(p.processName.equals(UConstants.packageName)){
                                android.os.Process.killProcess(p.pid);
                            }
                        }
                    }
                    Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                    Bundle data = new Bundle();
                    intent.putExtras(data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else{
                    Intent intent= new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        // Same path again, with int extra actionId 7.
        trumpet_activity_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前手机上安装的应用包名
                if(Util.isAppInstalled(TrumpetActivity.this, UConstants.packageName)) {
                    if (Util.isRunning(TrumpetActivity.this, UConstants.packageName)) {
                        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
                        for(ActivityManager.RunningAppProcessInfo p: process){
                            if(p.processName.equals(UConstants.packageName)){
                                android.os.Process.killProcess(p.pid);
                            }
                        }
                    }
                    Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                    Bundle data = new Bundle();
                    data.putInt("actionId", 7);
                    intent.putExtras(data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else{
                    Intent intent= new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl());
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the companion app when it is installed, otherwise its page from getJumpAppUrl2. The
     * loop below cannot kill another app's process, so the launch clears the companion app's task
     * (FLAG_ACTIVITY_CLEAR_TASK) and it starts afresh with the extras. actionId 2 goes straight to
     * UConstants.jumpActivity with a String extra "1", in a new task with request code 100. Every
     * other value goes through the launch intent as an int extra, so the receiving side must read
     * the type that matches the path.
     */
    private void jumpAPP(int actionId){
        // 当前手机上安装的应用包名
        if (Util.isAppInstalled(TrumpetActivity.this, UConstants.packageName)) {
            // Processes match only when processName equals the package exactly, so one named like
            // "<package>:remote" is skipped.
            if (Util.isRunning(TrumpetActivity.this, UConstants.packageName)) {
                ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> process = am.getRunningAppProcesses();
                for(ActivityManager.RunningAppProcessInfo p: process){
                    if(p.processName.equals(UConstants.packageName)){
                        android.os.Process.killProcess(p.pid);
                    }
                }
            }
            if (actionId == 2) {
                ComponentName cn = new ComponentName(UConstants.packageName,UConstants.jumpActivity);
                Intent intentToProjects = new Intent();
                intentToProjects.setComponent(cn);
                intentToProjects.putExtra("actionId", "1");
                intentToProjects.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentToProjects.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intentToProjects, 100);
            } else {
                Intent intent = getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                Bundle data = new Bundle();
                data.putInt("actionId", actionId);
                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(UConstants.getInstance().getJumpAppUrl2());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Captures this activity's screen and saves it off the main thread. The file name has the form
     * Image{yyyy-MM-dd-HH-mm-ss}.jpg, so two captures within the same second get the same name.
     */
    private void saveImage(){
        //截图
        long currentTime = System.currentTimeMillis();
        final String mFileName = String.format("Image%s.jpg", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(currentTime)));
        String path = BitmapUtils.getSDPath2(TrumpetActivity.this) + "/lecheng/saveImage";
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // ScreenshotUtil.saveFile's IOException is caught and printed, which leaves
                // isSuccess false as the result.
                Bitmap bmp = ScreenshotUtil.capture(TrumpetActivity.this);
                boolean isSuccess = false;
                try {
                    isSuccess = ScreenshotUtil.saveFile(TrumpetActivity.this, bmp, mFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return isSuccess;
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {

                }
            }
        }.execute();
    }

    /**
     * Captures only while RegisterView.REGISTER_FIST is true. The static flag is cleared first, so
     * later row clicks in any instance do not capture again.
     */
    private void screenshot(){
        if (RegisterView.REGISTER_FIST) {
            RegisterView.REGISTER_FIST = false;
            saveImage();
        }
    }

    /**
     * "1" locks landscape and "2" locks portrait; any other value, including null, leaves the
     * orientation as declared. It is called before setContentView in onCreate.
     */
    private void setDirection(){
        if("1".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if("2".equals(WancmsSDKAppService.direction)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Replaces the shared static callback; the last caller wins.
     */
    public static void setListener(OnLoginListener loginListener) {
        listener = loginListener;
    }

    /**
     * Starts this screen with a plain explicit intent; onCreate reads no extras from it.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, TrumpetActivity.class);
        context.startActivity(intent);
    }

    /**
     * 福利
     */
    private void welfareGif() {
        // Loads the drawable resource found by name into the image view through Glide, which also
        // plays animated images.
        ImageView iv_gif = findViewById(MResource.getIdByName(getApplication(), "id", "trumpet_iv_welfare"));
        Glide.with(this).load(MResource.getIdByName(getApplication(), "drawable", "welfare_gif")).into(iv_gif);
    }

    /**
     * Sends the username, gameid, agentid, appid and the new nickname as a JSON string through
     * GetDataImpl.addtrumpet on a background thread. On code "1" the list is replaced with the
     * server's returned list. Any other non-null code shows the server msg, and a null code does
     * nothing.
     */
    public void addTrumpet(final String nickname) {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject params = new JSONObject();
                try {
                    params.put("z", WancmsSDKAppService.userinfo.username); //用户名
                    params.put("c", WancmsSDKAppService.gameid);
                    params.put("e", WancmsSDKAppService.agentid);
                    params.put("f", WancmsSDKAppService.appid);
                    params.put("x", nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).addtrumpet(params.toString());
            }

            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode.datas.getCode() != null){
                    if (resultCode.datas.getCode().equals("1")){
                        Toast.makeText(getApplication(), "添加成功", Toast.LENGTH_SHORT).show();
                        // clear then addAll edits the shared list in place; assigning a new list
                        // to mDatas would leave the adapter showing the old one.
                        mDatas.clear();
                        mDatas.addAll(resultCode.mdatas);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getApplication(), resultCode.datas.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }.execute();
    }

    /**
     * Same request fields as addTrumpet minus the nickname, sent through gettrumpet. On code "1"
     * the returned entries are appended, not replaced. That gives a full list only because
     * onCreate calls it once on a fresh, empty list.
     */
    public void getTrumpet() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject params = new JSONObject();
                try {
                    params.put("z", WancmsSDKAppService.userinfo.username); //用户名
                    params.put("c", WancmsSDKAppService.gameid);
                    params.put("e", WancmsSDKAppService.agentid);
                    params.put("f", WancmsSDKAppService.appid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(TrumpetActivity.this).gettrumpet(params.toString());
            }

            protected void onPostExecute(ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // resultCode.datas is dereferenced before the code check, so gettrumpet is
                // expected to always return a ResultCode with datas set.
                Logger.msg("mDatas---------" + resultCode.datas.getCode());
                if (resultCode.datas.getCode() != null && resultCode.datas.getCode().equals("1")){
                    mDatas.addAll(resultCode.mdatas);
                    Logger.msg("小号长度---------" + mDatas.size());
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    /**
     * Android calls this only when the activity declares it handles orientation changes. Otherwise
     * the activity is recreated and onCreate's own orientation check sets the width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(), "layout", "wancms_activity_trumpet"));
        // The list must exist before initView builds the adapter and before getTrumpet appends to
        // it.
        mDatas = new ArrayList<>();
        initView();
        welfareGif();
        getTrumpet();
        // Orientations other than landscape and portrait leave the container at its layout width.
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setLoginLayoutWidth(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDatas directly because the list view has no header rows. On-sale rows
        // fall through and do nothing.
        if (mDatas != null && !inSale.equals(mDatas.get(position).getStatus())){
            screenshot();
            final LogincallBack userInfo = new LogincallBack();
            // Marks the SDK as logged in and notifies the service through the login_success extra
            // before the callback runs.
            WancmsSDKAppService.isLogin = true;
            Intent intent = new Intent(TrumpetActivity.this, WancmsSDKAppService.class);
            intent.putExtra("login_success", "login_success");
            startService(intent);
            Logger.msg("小号登录id111：" + mDatas.get(position).getUsername());
            // Stores the chosen username as the current small login; the adapter compares each row
            // against it to pick its background.
            SaveUserInfoManager.getInstance(TrumpetActivity.this).saveSmallLogin(mDatas.get(position).getUsername(), TrumpetActivity.this);
            // login_time must be a decimal string: "123456" gives 123456L, and a non-numeric value
            // makes parseLong throw.
            userInfo.logintime = Long.parseLong(mDatas.get(position).getLogin_time());
            userInfo.sign = mDatas.get(position).getSign();
            userInfo.username = mDatas.get(position).getUsername();
            SaveUserInfoManager.getInstance(TrumpetActivity.this).saveFloatRed(false, TrumpetActivity.this);
            listener.loginSuccess(userInfo);
            // The chosen username is also written onto the shared userinfo after the listener has
            // run.
            WancmsSDKAppService.userinfo.trumpetusername = mDatas.get(position).getUsername();
            finish();
        }
    }

    /**
     * Adapter over the activity's shared list; getItem and getItemId both return the position
     * rather than the bean.
     */
    class TrumpetAdapter extends BaseAdapter {
        private Context context;
        public List<TrumpetResult.DataBean> mdatas;

        public TrumpetAdapter(Context context, List<TrumpetResult.DataBean> mdatas) {
            this.mdatas = mdatas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Reuses the recycled row when there is one; the holder stored in its tag avoids
            // repeating the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(MResource.getIdByName(getApplication(), "layout", "ttw_trumpet_list"), null);
                holder = new ViewHolder();
                holder.nickName = convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_username"));
                holder.rl_trumpet = convertView.findViewById(MResource.getIdByName(getApplication(), "id", "rl_trumpet"));
                holder.status = convertView.findViewById(MResource.getIdByName(getApplication(), "id", "tv_trumpet_status"));
                holder.enter = convertView.findViewById(MResource.getIdByName(getApplication(), "id", "lv_trumpet_in"));
                holder.itemNums = convertView.findViewById(MResource.getIdByName(getApplication(), "id", "item_nums"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nickName.setText(mdatas.get(position).getNickname2());
            holder.itemNums.setText(mdatas.get(position).getNickname1());
            // On-sale rows show the sale label on a plain background. Other rows show the enter
            // label and get the highlighted bg_trumey_rl background only when their username
            // equals the saved small login. The status view is hidden in every branch.
            if (mdatas != null && mdatas.get(position) != null && inSale.equals(mdatas.get(position).getStatus())){
                holder.enter.setText("售卖中");
                holder.status.setVisibility(View.GONE);
                holder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this,MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));
                holder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this, MResource.getIdByName(getApplication(), "color", "yellow1")));
            }else{
                holder.enter.setText("进入游戏");
                holder.enter.setTextColor(ContextCompat.getColor(TrumpetActivity.this, MResource.getIdByName(getApplication(), "color", "yellow1")));
                // getSmallLogin's result is compared with equals, so it has to be non-null here.
                String currentSmall = SaveUserInfoManager.getInstance(TrumpetActivity.this).getSmallLogin(TrumpetActivity.this);
                if(currentSmall.equals(mdatas.get(position).getUsername())){
                    holder.status.setVisibility(View.GONE);
                    holder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this,MResource.getIdByName(getApplication(), "drawable", "bg_trumey_rl")));
                }else{
                    holder.status.setVisibility(View.GONE);
                    holder.rl_trumpet.setBackground(ContextCompat.getDrawable(TrumpetActivity.this,MResource.getIdByName(getApplication(), "drawable", "bg_white_c5")));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView nickName;
            TextView itemNums;
            TextView status;
            TextView enter;
            RelativeLayout rl_trumpet;
        }
    }

    /**
     * Sets the container to half the screen width in landscape and four fifths in portrait, using
     * integer math. For example, 1920 px gives 1920*1/2 = 960, and 1081 px gives 4324/5 = 864
     * (truncated). The layout params are edited directly, and nothing happens until initView has
     * set trumpet_ll.
     */
    public void setLoginLayoutWidth(boolean isLandscape) {
        if (trumpet_ll != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            if (isLandscape) {
                trumpet_ll.getLayoutParams().width = (width * 1 / 2);
            } else {
                trumpet_ll.getLayoutParams().width = (width * 4 / 5);
            }
        }
    }
}
