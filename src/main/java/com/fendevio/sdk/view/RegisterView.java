/*
 * Builds the SDK's registration screen and carries a new account through to a finished login. The
 * constructor inflates the layout by resource name, finds the views, registers this view as their
 * click listener and starts in account-name mode. onClick dispatches by view id to input checks
 * and to AsyncTasks that call GetDataImpl in the background and update views in onPostExecute. A
 * successful register saves the returned credentials in static fields and calls login; on success,
 * login chains checkOpenBind, getLoginNoticeBoard and getNoticeBoard, which normally end by
 * finishing the activity and starting TrumpetActivity. The tasks share userinfo and the mode
 * flags, so userinfo must hold the right fields before any task executes.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.Md5Util;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listened view is registered with this instance, so every click arrives in onClick;
 * content_view and inflater are fields inherited from BaseView, and getContentView hands the
 * inflated tree to the hosting activity.
 */
public class RegisterView extends BaseView {

    /**
     * Static: the constructor overwrites it, so the newest RegisterView's activity is the one
     * every task, toast and dialog in this class uses, including tasks started by an earlier
     * instance.
     */
    public static FragmentActivity acontext;

    /**
     * Values for flag. They name the mode the normal_register link switches to next, not the mode
     * currently shown.
     */
    private static final int INTO_NORMAL = 0;
    private static final int INTO_PHONE = 1;

    /**
     * One request object reused by every task. initData fills the device fields; onClick and login
     * fill username, password, phone and identifycode just before a task runs, and the login task
     * publishes this same object to WancmsSDKAppService.
     */
    private WancmsUserInfo userinfo;
    /**
     * Mirrors the account from one-key registration; it is still empty when the constructor copies
     * it into et_username.
     */
    private String uname = "";
    private boolean is_pwdshow = false;

    /**
     * Agreement checkbox state for the main form; it starts checked, and btn_game_in refuses to
     * register while it is false.
     */
    private boolean isAgree = true;
    /**
     * True in account mode. It makes btn_game_in take the account from et_nromal_account instead
     * of et_username.
     */
    public boolean isNormalRegister = false;

    /**
     * Set to true only by a successful mobile registration and never reset in this class.
     */
    public static boolean REGISTER_FIST = false;
    public static boolean isSelfRegister = false;
    /**
     * Static mode switch: true in phone mode. It sends btn_game_in down the mobile branch and
     * makes showRegisterDialog skip its dialog.
     */
    public  static boolean isMobileRegister = false;
    /**
     * The constructor runs intoNormalRegister, which sets this to INTO_PHONE again, so the first
     * tap on normal_register always opens phone mode.
     */
    public int flag = INTO_PHONE;
    public boolean isGoNormal = false;
    /**
     * Agreement checkbox for the one-key panel, separate from isAgree; yijian_sure checks this
     * one.
     */
    private boolean isyijianAgree = true;

    /**
     * Static so the nested tasks and TrumpetActivity can reach it; loginError is called on it when
     * login fails, and it is handed to TrumpetActivity before that activity starts.
     */
    private static OnLoginListener loginListener;
    /**
     * Static copies of the credentials returned by the last successful register call. They are
     * passed straight to login.
     */
    public static String username;
    public static String pwd;


    /**
     * Views of the one-key panel rl_yijianzhuce, shown in place of rl_login after text_yijian is
     * tapped and hidden again by yijian_qiehuan.
     */
    private TextView yijian_user_aggrement;
    private ImageView yijian_agree;
    private TextView text_yijian;
    private RelativeLayout rl_login;
    private RelativeLayout rl_yijianzhuce;
    private EditText edit_password;
    private Button yijian_sure;
    private TextView yijian_qiehuan;
    private ImageView yijian_back;

    /**
     * Main form views; et_username holds the phone number in phone mode and the one-key account
     * otherwise.
     */
    private EditText et_username;
    private EditText et_pwd;
    private TextView tv_cut;
    private TextView tv_user_aggrement;
    private TextView tv_user_privacy;
    private TextView tv_logo;
    private ImageView iv_agree;
    private ImageView iv_user;
    private ImageView iv_pwdisshow;
    private Button btn_game_in;


    /**
     * et_nromal_account is reused: it is the account field in account mode, the verification code
     * field in phone mode, and it receives the random name from SuijiTask.
     */
    private Button btn_get_identifycode;
    private Button btn_get_suiji;
    private TextView normal_register;
    private EditText et_nromal_account;
    /**
     * Row holding et_username; hidden in account mode, shown in phone mode.
     */
    private RelativeLayout rl_username;
    private ImageView back31;
    /**
     * The order matters: initData must fill userinfo before any click can start a task, and
     * intoNormalRegister and checkHorizontalAndVertical run last because they touch views found
     * above.
     */
    public RegisterView(FragmentActivity context, OnLoginListener listener) {
        this.acontext = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loginListener = listener;

        // Resource ids are looked up by name at runtime through MResource, and the layout is
        // inflated without a parent, so the host attaches it through getContentView.
        content_view = inflater.inflate(MResource.getIdByName(acontext,"layout","wancms_register"), null);


        initData();

        yijian_user_aggrement = content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_user_aggrement"));

        yijian_user_aggrement.setOnClickListener(this);

        yijian_agree = content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_agree"));

        yijian_agree.setOnClickListener(this);

        text_yijian = content_view.findViewById(MResource.getIdByName(acontext, "id", "text_yijian"));

        text_yijian.setOnClickListener(this);

        rl_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));

        rl_yijianzhuce = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_yijianzhuce"));
        edit_password = content_view.findViewById(MResource.getIdByName(acontext, "id", "edit_password"));
        yijian_sure = content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_sure"));
        yijian_qiehuan=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_qiehuan"));

        yijian_qiehuan.setOnClickListener(this);
        yijian_back=content_view.findViewById(MResource.getIdByName(acontext, "id", "yijian_back"));
        yijian_back.setOnClickListener(this);
        yijian_sure.setOnClickListener(this);

        et_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
        et_pwd = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
        tv_cut = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_cut"));
        tv_user_aggrement = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement"));
        tv_user_privacy = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy"));
        tv_logo = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_logo"));
        iv_agree = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree"));
        iv_user = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_user"));
        iv_pwdisshow = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));

        btn_game_in = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_game_in"));

        btn_get_identifycode = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
        btn_get_suiji = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_suiji"));

        normal_register = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_normalregister"));
        et_nromal_account = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_normal_account"));

        rl_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_username"));


        back31 = content_view.findViewById(MResource.getIdByName(acontext, "id", "back31"));


        normal_register.setOnClickListener(this);
        // Sets the underline flag on the text paint so the mode toggle reads as a link.
        normal_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_game_in.setOnClickListener(this);
        tv_user_aggrement.setOnClickListener(this);
        tv_user_privacy.setOnClickListener(this);

        iv_agree.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        btn_get_suiji.setOnClickListener(this);

        // uname is still empty at this point, so this clears the field.
        et_username.setText(uname);
        intoNormalRegister();
        checkHorizontalAndVertical();

    }

    /**
     * Sends the real name and id number for result.username. Code "1" closes the dialog and
     * continues the login chain; any other code shows the server message and leaves the dialog
     * open for another try; a null result does nothing, so the dialog stays up.
     */
    private void bindVerified(final ResultCode result, final String realname, final String idcard, final RealNameDialog realNameDialog, final String isForce){
        new AsyncTask<Void,Void,BaseResult>(){
            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(acontext).bindVerified(result.username,realname,idcard);
            }

            @Override
            protected void onPostExecute(BaseResult bindResult) {
                super.onPostExecute(bindResult);
                if (bindResult!=null){
                    if ("1".equals(bindResult.getCode())){
                        realNameDialog.dismissDialog();
                        getLoginNoticeBoard(result);
                    }else {
                        Toast.makeText(acontext,bindResult.getMsg(),Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Reads the current orientation once, at construction, and sizes the two panels to match;
     * later rotations need a separate call to setLoginLayoutWidth.
     */
    private void checkHorizontalAndVertical(){
        Configuration cf = acontext.getResources().getConfiguration(); //获取设置的配置信息
        int ori = cf.orientation; //获取屏幕方向

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        }else {
            setLoginLayoutWidth(false);
        }
    }

    /**
     * Asks the server whether this account needs real-name binding. Only is_need equal to "1"
     * shows RealNameDialog; a null response or any other value continues straight to
     * getLoginNoticeBoard, so the chain is never blocked by a failed check.
     */
    private void checkOpenBind(final ResultCode result){
        new AsyncTask<Void,Void,VerifiedResult>(){
            @SuppressLint("WrongThread")
            @Override
            protected VerifiedResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(acontext).checkOpenBind(result.username);
            }

            @Override
            protected void onPostExecute(final VerifiedResult resultCode) {
                super.onPostExecute(resultCode);
                if(resultCode!=null){
                    if ("1".equals(resultCode.getIs_need())) {
                        final RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        // is_force goes to the dialog through its arguments; how it is used is up
                        // to RealNameDialog.
                        bundle.putString("isForce",resultCode.getIs_force());
                        realNameDialog.setArguments(bundle);
                        realNameDialog.show(acontext.getSupportFragmentManager(), FloatDialogFragment.class.getName());
                        // Both outcomes lead on: cancel goes straight to getLoginNoticeBoard,
                        // submit goes there only after bindVerified gets code "1".
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void cancel() {
                                getLoginNoticeBoard(result);
                            }

                            @Override
                            public void submit(String name, String idNumber) {
                                bindVerified(result,name,idNumber,realNameDialog,resultCode.getIs_force());
                            }
                        });
                    } else {
                        getLoginNoticeBoard(result);
                    }
                } else {
                    getLoginNoticeBoard(result);
                }
            }
        }.execute();
    }

    /**
     * When the login result has rz equal to "1", an identity dialog must be dealt with before the
     * notice board; any other rz goes straight to getNoticeBoard.
     */
    private void getLoginNoticeBoard(final ResultCode code){
        if (code.rz.equals("1")) {
            final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
            identifyDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_ALT_FOCUSABLE_IM and giving the dialog an EditText view lets its text
            // fields take input from the soft keyboard.
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            identifyDialog.setView(new EditText(acontext));
            identifyDialog.show();
            // A one-shot Timer: after 200 ms it cancels itself and asks the dialog to show the
            // keyboard, so the request comes after show() has run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    identifyDialog.showKeyboard();
                }
            }, 200);
            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                @Override
                public void doBind(final String username, final String id) {
                    // Empty name or id only shows a toast; the dialog stays open and no request is
                    // sent.
                    if (username.equals("")){
                        Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    }else if (id.equals("")){
                        Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
                    }else {
                        new AsyncTask<Void, Void, ResultCode>() {
                            @SuppressLint("WrongThread")
                            @Override
                            protected ResultCode doInBackground(Void... params) {
                                // Request body keys: i is the logged-in account taken from
                                // WancmsSDKAppService.userinfo, r is the entered name, id is the
                                // entered id number.
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("i", WancmsSDKAppService.userinfo.username);
                                    object.put("r", username);
                                    object.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(acontext).identify(object.toString());

                            }

                            @Override
                            protected void onPostExecute(ResultCode code) {
                                super.onPostExecute(code);
                                // Success moves on to getNoticeBoard without dismissing the dialog
                                // here; failure shows a toast and leaves the dialog up so the user
                                // can retry or cancel.
                                if (code.code == 1) {
                                    getNoticeBoard();
                                } else {
                                    Toast.makeText(acontext, "认证失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }.execute();
                    }
                }

                @Override
                public void doCancel() {
                    // Cancelling skips identification but still continues to the notice board.
                    identifyDialog.dismiss();
                    getNoticeBoard();
                }
            });
        }else {
            getNoticeBoard();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getNoticeBoard(){
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject object = new JSONObject();
                try {
                    object.put("c", WancmsSDKAppService.gameid);
                    object.put("b", WancmsSDKAppService.agentid);
                    object.put("z", WancmsSDKAppService.userinfo.username);
                    object.put("sid", WancmsSDKAppService.serverid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).getNoticeBoard(object.toString());
            }

            @Override
            protected void onPostExecute(final ResultCode code) {
                super.onPostExecute(code);
                if(code != null) {
                    // The login message is stored whenever a response arrives, even when its code
                    // is not 1.
                    LoginMsgConfig.LOGIN_MSG = code.loginMsg;
                }
                if (code != null && code.code == 1) {
                    try {
                        final JSONObject jsonObject = new JSONObject(code.data);
                        // The announcement field holding the text "null" means there is nothing to
                        // show, so login completes at once. finish only marks the activity to
                        // close, so acontext can still start TrumpetActivity right after.
                        if(jsonObject.getString("new_sdk_gonggao").equals("null")){
                            acontext.finish();
                            TrumpetActivity.setListener(loginListener);
                            TrumpetActivity.startSelf(acontext);
                        }else{
                            String content = jsonObject.getString("new_sdk_gonggao");
                            // The stored time and user name decide whether the announcement is
                            // shown again; see the two branches below.
                            long oldTimeStamp = SaveUserInfoManager.getInstance(acontext).getAnnouncementTime(acontext);

                            long newTimeStamp = System.currentTimeMillis();
                            String resultName = SaveUserInfoManager.getInstance(acontext).getAnnouncementTimeUsreName(acontext);
                            // Shown at once when a different user saw it last. An empty stored
                            // name never takes this branch and falls through to the 24-hour test.
                            if(!TextUtils.isEmpty(resultName) && !WancmsSDKAppService.userinfo.username.equals(resultName)){

                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                // The same string is passed as both content and url;
                                // NoticeBoardFragment decides how to use each.
                                bundle.putString("url", content);
                                noticeBoardFragment.setArguments(bundle);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {

                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();

                                        // On close the announcement id is sent as tt through
                                        // getNoticeBoardMsgChange, and whatever the response, the
                                        // activity finishes and TrumpetActivity starts.
                                        new AsyncTask<Void, Void, ResultCode>() {
                                            @SuppressLint("WrongThread")
                                            @Override
                                            protected ResultCode doInBackground(Void... params) {
                                                JSONObject object = new JSONObject();
                                                try {
                                                    object.put("c", WancmsSDKAppService.gameid);
                                                    object.put("b", WancmsSDKAppService.agentid);
                                                    object.put("z", WancmsSDKAppService.userinfo.username);
                                                    // jsonObject is the parsed response captured from
                                                    // the enclosing callback, so the id read here is the
                                                    // one shown.
                                                    object.put("tt", jsonObject.getString("id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(object.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(ResultCode code) {
                                                super.onPostExecute(code);
                                                acontext.finish();
                                                TrumpetActivity.setListener(loginListener);
                                                TrumpetActivity.startSelf(acontext);
                                            }
                                        }.execute();
                                    }
                                });
                            }else if(newTimeStamp - oldTimeStamp >= 1000 * 60 * 60 * 24){
                                Log.e("####", "oldTimeStamp" + oldTimeStamp + "   newTimeStamp:" + newTimeStamp);

                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                bundle.putString("url", content);
                                noticeBoardFragment.setArguments(bundle);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {

                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();
                                        new AsyncTask<Void, Void, ResultCode>() {
                                            @SuppressLint("WrongThread")
                                            @Override
                                            protected ResultCode doInBackground(Void... params) {
                                                JSONObject object = new JSONObject();
                                                try {
                                                    object.put("c", WancmsSDKAppService.gameid);
                                                    object.put("b", WancmsSDKAppService.agentid);
                                                    object.put("z", WancmsSDKAppService.userinfo.username);
                                                    object.put("tt", jsonObject.getString("id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(object.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(ResultCode code) {
                                                super.onPostExecute(code);
                                                acontext.finish();
                                                TrumpetActivity.setListener(loginListener);
                                                TrumpetActivity.startSelf(acontext);
                                            }
                                        }.execute();
                                    }
                                });
                            }else{
                                acontext.finish();
                                TrumpetActivity.setListener(loginListener);
                                TrumpetActivity.startSelf(acontext);
                                Log.e("####", "TrumpetActivity");
                            }
                        }
                    } catch (Exception e) {
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }
                } else {
                    acontext.finish();
                    TrumpetActivity.setListener(loginListener);
                    TrumpetActivity.startSelf(acontext);
                }
            }

        }.execute();
    }

    /**
     * The saved imei preference wins when it is non-empty, otherwise the device manager's value is
     * used; device info and agent always come from WancmsSDKAppService. It is called again from
     * OneKeyRegister and btn_game_in when userinfo is null.
     */
    private void initData() {
        userinfo = new WancmsUserInfo();
        userinfo.imeil = SaveUserInfoManager.getInstance(acontext).get("imei").equals("")?WancmsSDKAppService.dm.imeil:SaveUserInfoManager.getInstance(acontext).get("imei");
        userinfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userinfo.agent = WancmsSDKAppService.agentid;
    }

    /**
     * Requests an SMS code for the phone that onClick copied into userinfo. On code 1 it turns
     * btn_get_identifycode into a 60,000 ms countdown with 1,000 ms ticks, so sixty one-second
     * steps; otherwise it shows the server message or a fallback.
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject object = userinfo.buildIdentifyJson();

            return GetDataImpl.getInstance(acontext).getIdentifyCode(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);

            if (code.code == 1) {
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000);
                countDownTimerUtils.start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                String error = code.msg != null ? code.msg : "参数错误";
                Toast.makeText(acontext, error, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Asks the server for a random account name and writes it into et_nromal_account; failures
     * only show a toast.
     */
    private class SuijiTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(acontext).suijiRegister();
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                // Dismissal is wrapped so an exception there cannot stop the result handling
                // below.
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code != null) {
                if (code.code == 1) {
                    et_nromal_account.setText(code.username);
                } else {
                    String error = code.msg != null ? code.msg : "参数错误";
                    Toast.makeText(acontext, error, Toast.LENGTH_SHORT).show();
                }
            } else {
                // code is null in this branch, so the fallback message is always the one shown.
                String msg = code != null ? code.msg : "服务器内部错误，请您联系客服";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Account-name registration from the fields placed in userinfo. On code 1 the credentials
     * returned by the server, not the typed ones, are stored in the statics and passed to login,
     * which shows its own progress dialog after this one closes.
     */
    private class RegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject object = userinfo.buildRegisterJson();

            return GetDataImpl.getInstance(acontext).register(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code != null) {
                if (code.code == 1) {
                    isSelfRegister = true;
                    username = code.username;
                    pwd = code.password;
                    login(username, pwd, false);
                } else {
                    String error = code.msg != null ? code.msg : "参数错误";
                    Toast.makeText(acontext, error, Toast.LENGTH_SHORT).show();
                }
            } else {
                String msg = code != null ? code.msg : "服务器内部错误，请您联系客服";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Phone registration using the phone, code and password in userinfo; on success it also sets
     * REGISTER_FIST before logging in with the returned credentials.
     */
    private class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject object = userinfo.buildRegisterJson();

            return GetDataImpl.getInstance(acontext).mobileRegister(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code != null) {
                // -7 gets its own toast, and because -7 is not 1 the else branch below then shows
                // code.msg as well.
                if(code.code == -7){
                    Toast.makeText(acontext, "此手机号已经注册过!", Toast.LENGTH_SHORT).show();
                }
                if (code.code == 1) {
                    REGISTER_FIST = true;
                    isSelfRegister = true;
                    username = code.username;
                    pwd = code.password;
                    login(username, pwd, false);
                } else {
                    Toast.makeText(acontext, code.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                String msg = code != null ? code.msg : "服务器内部错误，请您联系客服";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks the server for an account built from device info. On code 1 the account lands in
     * et_username, userinfo and uname; any failure is silent apart from closing the dialog.
     */
    private class UserOneKeyRegisterTask extends AsyncTask<Void, Void, ResultCode> {

        public LoginActivity.onRegisterBack onRegisterBack;

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject object = userinfo.deviceInfoToJson();

            return GetDataImpl.getInstance(acontext).UserOneKeyRegister(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (code != null) {
                if (code.code == 1) {
                    et_username.setText(code.username);
                    userinfo.username = code.username;
                    uname = code.username;
                }
            }
        }
    }
    /**
     * Re-creates userinfo if it is missing so deviceInfoToJson has device fields to send.
     */
    public void OneKeyRegister() {
        if (userinfo == null) {
            initData();
        }

        new UserOneKeyRegisterTask().execute();
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * ignoreResult true makes the task send the login but drop its result, leaving the progress
     * dialog open and skipping every callback; registration always passes false.
     */
    public void login(String username, String password, boolean ignoreResult) {

        userinfo.username = username;
        userinfo.password = password;

        DialogUtil.showDialog(acontext, "正在登录...");

        new UserLoginAsyTask(ignoreResult).execute();
    }

    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

        private boolean ignoreResult;

        public UserLoginAsyTask(boolean ignoreResult){
            this.ignoreResult = ignoreResult;
        }

        /**
         * The simulator flag is filled just before the request body is built, so each login
         * carries a fresh device check.
         */
        @Override
        protected ResultCode doInBackground(Void... params) {
            userinfo.simulator = VerifyDevice.verify(acontext);
            JSONObject object = userinfo.buildJson(acontext);

            return GetDataImpl.getInstance(acontext).login(object.toString());

        }

        @Override
        protected void onPostExecute(ResultCode result) {
            // Returns before dismissing anything, so with ignoreResult the dialog shown by login
            // stays up.
            if(ignoreResult){
                return;
            }

            // If the progress dialog is no longer showing, the result is dropped: no record is
            // saved, no listener is told and the chain does not start.
            if(!DialogUtil.isShowing()){
                return;
            }

            super.onPostExecute(result);

            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogincallBack callback = new LogincallBack();

            if (result != null && result.code == 1) {

                // Deleting an existing row before saving leaves one record per account name
                // holding the latest password.
                if (!UserLoginInfoDao.getInstance(acontext).findUserLoginInfoByName(result.username)) {
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                } else {
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(result.username);
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(result.username, result.password);
                }

                // Publishing the user, server id and main URL here is needed before checkOpenBind:
                // getNoticeBoard, identification and url all read
                // WancmsSDKAppService.userinfo.username.
                WancmsSDKAppService.userinfo = userinfo;
                WancmsSDKAppService.serverid = result.severid;
                LoginMsgConfig.MAIN_URL = result.sdk_url;

                WancmsSDKAppService.isopenfloat = true;
                checkOpenBind(result);
            } else {
                // A null result is reported as code 0 with the fallback message; both go to the
                // listener and to a toast.
                int code = result != null ? result.code : 0;
                String msg = result != null ? result.msg : "服务器内部错误，请您联系客服";
                LoginErrorMsg loginErrorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(loginErrorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Plain if statements rather than else-if: each branch compares the clicked id with its own
     * view, so a click only runs the branches whose view shares that id.
     */
    @Override
    public void onClick(View v) {

        // Swaps the icon to show the new state of the one-key agreement checkbox.
        if (v.getId() == yijian_agree.getId()) {
            if (isyijianAgree) {
                isyijianAgree = false;
                yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_corner_square"));
            } else {
                isyijianAgree = true;
                yijian_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_crossout"));
            }
        }

        if (v.getId()==yijian_back.getId()){
            acontext.finish();
        }

        if (v.getId() == btn_get_suiji.getId()) {

            new SuijiTask().execute();
        }


        // Hides the main form, starts one-key registration and shows the one-key panel; the
        // request runs while the panel is already visible.
        if (v.getId() == text_yijian.getId()) {
            rl_login.setVisibility(View.GONE);
            OneKeyRegister();
            rl_yijianzhuce.setVisibility(View.VISIBLE);

        }

        // Leaving the one-key panel clears both account fields so no generated name carries over
        // to the main form.
        if(v.getId()==yijian_qiehuan.getId()){
            rl_login.setVisibility(View.VISIBLE);
            et_nromal_account.setText("");
            et_username.setText("");
            rl_yijianzhuce.setVisibility(View.GONE);
        }
        if (v.getId() == yijian_sure.getId()) {

            // userinfo.username is written before the checks, so it keeps this value even when a
            // check below rejects the input.
            username = et_nromal_account.getText().toString().trim();
            userinfo.username = username;

            if (!isyijianAgree){
                Toast.makeText(acontext, "请勾选用户协议和隐私政策!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
                return;
            }
            String password = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Matches any character in the common CJK ideograph range U+4E00 to U+9FA5.
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

            // Length must be 6 to 12 with no such character: "abc12" (5) is rejected, "abcdef1"
            // (7) passes.
            if(password.length() <6 || password.length() >12 || p.matcher(password).find()){
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }

            if(password.length() <6 || password.length() >12 || p.matcher(password).find()){
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isyijianAgree) {
                Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
                return;
            }

            userinfo.password = password;

            DialogUtil.showDialog(acontext, "正在注册帐号...");

            new RegisterAsyTask().execute();
        }

        // The id is looked up by name again instead of read from btn_game_in; both give the same
        // value.
        if (v.getId() == MResource.getIdByName(acontext, "id", "btn_game_in")) {

            if (!isAgree){
                Toast.makeText(acontext, "您还没有同意用户协议!", Toast.LENGTH_SHORT).show();
                return;
            }

            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();

            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

            // Account mode checks both account and password against the 6 to 12 rule; phone mode
            // checks only the password rule.
            if (!isMobileRegister) {

                if(isNormalRegister){
                    username = et_nromal_account.getText().toString().trim();
                }

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(username.length() <6 || username.length() >12 || p.matcher(username).find()){
                    Toast.makeText(acontext, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(password.length() <6 || password.length() >12 || p.matcher(password).find()){
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Guards against a missing userinfo before fields are written into it.
                if(userinfo == null){
                    initData();
                }

                if(isNormalRegister && et_nromal_account.getText().toString().trim() != "" ){
                    userinfo.username = et_nromal_account.getText().toString().trim();
                }else {
                    userinfo.username = username;
                }
                userinfo.password = password;

                DialogUtil.showDialog(acontext, "正在注册帐号...");

                new RegisterAsyTask().execute();
            } else {
                // In phone mode et_username is the phone number and et_nromal_account the SMS
                // code; only non-emptiness of the phone is checked here, while the 11-character
                // test happens when the code is requested.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String identifyCode = et_nromal_account.getText().toString().trim();
                if (TextUtils.isEmpty(identifyCode)) {
                    Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(password.length() <6 || password.length() >12 || p.matcher(password).find()){
                    Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                    return;
                }

                userinfo.username = username;
                userinfo.password = password;
                userinfo.identifycode = et_nromal_account.getText().toString().trim();

                DialogUtil.showDialog(acontext, "正在注册帐号...");

                new MobileRegisterAsyTask().execute();
            }
        }

        // Swaps the main agreement icon to show the new state of isAgree.
        if (iv_agree != null && iv_agree.getId() == v.getId()) {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            }
        }

        // Switching between the password and visible-password input types toggles masking; the
        // selection is then set to the end of the text so the cursor stays after the last
        // character.
        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_close"));
                et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

                CharSequence ch = et_pwd.getText();
                if (ch instanceof Spannable) {
                    Spannable spanText = (Spannable) ch;
                    Selection.setSelection(spanText, ch.length());
                }
            } else {

                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                CharSequence ch = et_pwd.getText();
                if (ch instanceof Spannable) {
                    Spannable spanText = (Spannable) ch;
                    Selection.setSelection(spanText, ch.length());
                }

            }
        }

        // Clears the phone field and switches to whichever mode flag names; each into method sets
        // flag to the other mode, so repeated taps alternate.
        if (normal_register != null && normal_register.getId() == v.getId()) {
            et_username.setText("");
            switch (flag) {
                case INTO_NORMAL:
                    intoNormalRegister();

                    break;
                case INTO_PHONE:
                    intoPhoneRegister();
                    break;
            }
        }

        // Without the SMS flag only a warning is shown and no code is requested. Otherwise the
        // field must hold exactly 11 characters, which are copied to both username and phone for
        // buildIdentifyJson.
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {

            if (!WancmsSDKAppService.sms_flag){
                Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
            } else if (et_username.getText() != null && et_username.getText().toString().length() == 11) {
                userinfo.username = et_username.getText().toString();
                userinfo.phone = et_username.getText().toString();
                new GetIdentifyCodeTask().execute();
            } else {
                Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Integer arithmetic, multiply first: a 1920-pixel landscape screen gives 960 for the main
     * form and 768 for the one-key panel; a 1081-pixel portrait screen gives 4324 / 5 = 864 for
     * both.
     */
    public void setLoginLayoutWidth(boolean isLandscape) {
        if (rl_login != null) {
            int screenWidth = acontext.getResources().getDisplayMetrics().widthPixels;
            if (isLandscape){
                rl_login.getLayoutParams().width = screenWidth * 1 / 2;
                rl_yijianzhuce.getLayoutParams().width = screenWidth * 2 / 5;
            } else {
                rl_login.getLayoutParams().width = screenWidth * 4 / 5;
                rl_yijianzhuce.getLayoutParams().width = screenWidth * 4 / 5;
            }
        }
    }

    /**
     * Account mode: hides the phone row and code button, turns et_nromal_account into the account
     * field, clears the inputs and sets flag so the next toggle opens phone mode.
     */
    private void intoNormalRegister() {

        et_nromal_account.setVisibility(View.VISIBLE);
        btn_get_identifycode.setVisibility(View.GONE);

        et_nromal_account.setHint("请输入账号");
        rl_username.setVisibility(View.GONE);
        et_nromal_account.setText("");
        et_pwd.setText("");
        tv_logo.setText("账号注册");
        normal_register.setText("手机账号注册");
        et_nromal_account.requestFocus();
        isNormalRegister = true;
        isMobileRegister = false;
        flag = INTO_PHONE;



    }

    /**
     * Phone mode: shows the phone row and code button, turns et_nromal_account into the code
     * field, clears all inputs and sets flag so the next toggle returns to account mode.
     */
    private void intoPhoneRegister() {

        isNormalRegister = false;
        isMobileRegister = true;

        btn_get_identifycode.setVisibility(View.VISIBLE);
        et_nromal_account.setVisibility(View.VISIBLE);
        et_nromal_account.setHint("请输入验证码");
        et_nromal_account.setText("");
        et_pwd.setText("");
        rl_username.setVisibility(View.VISIBLE);
        rl_username.requestFocus();
        tv_logo.setText("手机注册");
        normal_register.setText("账号注册 ");
        et_username.setText("");

        flag = INTO_NORMAL;
    }

    /**
     * Only account-mode registrations may show the dialog, and only while the IsShowDialog
     * preference does not hold the value doConfirm saves. Every branch ends by finishing the
     * activity and starting TrumpetActivity.
     */
    private void showRegisterDialog(final ResultCode code) {
        if (!isMobileRegister){
            if (!SaveUserInfoManager.getInstance(acontext).get("IsShowDialog").equals("不再提示")){
                final RegisterDialog registerDialog = new RegisterDialog(acontext, code.username, code.password, 1);
                registerDialog.setCanceledOnTouchOutside(false);
                registerDialog.show();
                registerDialog.setClicklistener(new RegisterDialog.ClickListenerInterface() {
                    @Override
                    public void doBind() {
                        registerDialog.dismiss();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                        web("用户中心", url(UConstants.getInstance().getURLFloatUSER()));
                        acontext.finish();
                    }

                    @Override
                    public void doCancel() {
                        registerDialog.dismiss();
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }

                    @Override
                    public void doConfirm() {
                        // Saving this value suppresses the dialog for every later registration on
                        // this device.
                        SaveUserInfoManager.getInstance(acontext).save("IsShowDialog","不再提示");
                        registerDialog.dismiss();
                        acontext.finish();
                        TrumpetActivity.setListener(loginListener);
                        TrumpetActivity.startSelf(acontext);
                    }
                });
            }else {
                acontext.finish();
                TrumpetActivity.setListener(loginListener);
                TrumpetActivity.startSelf(acontext);
            }
        }else {
            acontext.finish();
            TrumpetActivity.setListener(loginListener);
            TrumpetActivity.startSelf(acontext);
        }
    }

    /**
     * Replaces the listeners the constructor set on the agreement and privacy links, so after this
     * call those taps go to the caller and no longer reach onClick.
     */
    public void setOnClick(View.OnClickListener click) {
        tv_cut.setOnClickListener(click);
        tv_user_aggrement.setOnClickListener(click);
        yijian_user_aggrement.setOnClickListener(click);
        tv_user_privacy.setOnClickListener(click);

        back31.setOnClickListener(click);
    }

    /**
     * logintime is the current time in whole seconds, made by dropping the last three digits of
     * the millisecond string: "1234567890123" becomes "1234567890". The signed string and the
     * query both use this value and the published username, so they always agree.
     */
    public String url(String url) {

        String logintime = String.valueOf(System.currentTimeMillis());
        logintime = logintime.substring(0, logintime.length() - 3);

        String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=APP_KEY_PLACEHOLDER" + "&logintime=" + logintime);

        url = url + "?gameid=" + WancmsSDKAppService.gameid + "&username=" + WancmsSDKAppService.userinfo.username + "&logintime=" + logintime + "&sign=" + sign;
        return url;
    }

    /**
     * NEW_TASK is set on the intent, and the page URL and title travel as the url and
     * title_general_purpose extras.
     */
    public void web(String title, String url) {
        Intent i = new Intent(acontext, FloatWebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title_general_purpose", title);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(i);
    }

}
