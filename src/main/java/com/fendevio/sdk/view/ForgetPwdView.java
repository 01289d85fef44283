/*
 * Runs a password-reset screen: it inflates the layout, sizes the container to the screen
 * orientation, and seeds a shared WancmsUserInfo with device and agent fields. The code button
 * checks the phone number and runs GetIdentifyCodeTask, which starts a 60-second countdown on
 * success. The submit button checks that all four fields are filled, copies them into userInfo and
 * runs ChangePwdTask. On success, ChangePwdTask logs in through UserLoginAsyTask with the returned
 * credentials. A successful login stores the password, sets global SDK state, and may show a
 * real-name dialog before finishing this activity and starting TrumpetActivity.
 */
package com.fendevio.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fendevio.sdk.ui.FloatDialogFragment;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;

import org.json.JSONObject;

public class ForgetPwdView extends BaseView {

    /**
     * Shared by every task: fields are written on the UI thread before each execute() and read
     * later in doInBackground, so a second click can overwrite values a running task has not yet
     * sent.
     */
    private WancmsUserInfo userInfo;
    private ImageView back31;
    private RelativeLayout rl_login;
    private Button btn_get_identifycode,btn_game_in;
    private EditText et_phone,et_normal_account,et_pwd,et_pwd_again;
    /**
     * Static, so each new ForgetPwdView replaces the activity that every instance and every
     * pending task uses for toasts, dialogs and finish().
     */
    public static FragmentActivity context;
    private ImageView iv_user;
    /**
     * Static like context; the latest constructor call wins, and this listener receives login
     * errors and is handed on to TrumpetActivity.
     */
    private static OnLoginListener loginListener;


    public ForgetPwdView(FragmentActivity context, OnLoginListener loginListener) {
        this.context = context;
        this.loginListener = loginListener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(this.context,
                "layout", "wancms_forget_wpd"), null);
        back31 = content_view.findViewById(MResource.getIdByName(context, "id", "back31"));
        btn_get_identifycode = content_view.findViewById(MResource.getIdByName(context, "id", "btn_get_identifycode"));
        et_phone = content_view.findViewById(MResource.getIdByName(context, "id", "et_phone"));
        et_normal_account = content_view.findViewById(MResource.getIdByName(context, "id", "et_normal_account"));
        et_pwd = content_view.findViewById(MResource.getIdByName(context, "id", "et_pwd"));
        et_pwd_again = content_view.findViewById(MResource.getIdByName(context, "id", "et_pwd_again"));
        btn_get_identifycode.setOnClickListener(this);
        btn_game_in = content_view.findViewById(MResource.getIdByName(context, "id", "btn_game_in"));
        btn_game_in.setOnClickListener(this);
        rl_login = content_view.findViewById(MResource.getIdByName(this.context, "id", "rl_login"));
        // Must run after rl_login is looked up above, because setLoginLayoutWidth skips the resize
        // when rl_login is null.
        checkHorizontalAndVertical();
        userInfo = new WancmsUserInfo();
        // A saved imei is preferred; only when the saved string is empty does the service's device
        // imei get used.
        userInfo.imeil = SaveUserInfoManager.getInstance(context).get("imei").equals("") ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(context).get("imei");
        userInfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userInfo.agent = WancmsSDKAppService.agentid;
    }





    public View getContentView() {
        return content_view;
    }


    /**
     * isRegister becomes the task's flag. With true, onPostExecute returns at once, so the
     * progress dialog stays open and the result is ignored; ChangePwdTask passes false.
     */
    public void login(String username, String password, boolean isRegister){
        userInfo.username = username;
        userInfo.password = password;
        DialogUtil.showDialog(context,"正在登录...");
        new UserLoginAsyTask(isRegister).execute();
    }
    public void onClick(View v) {
        if (v.getId() == MResource.getIdByName(this.context, "id", "back31")) {
        }
        if (v.getId()==MResource.getIdByName(context,"id","btn_get_identifycode")){
            // A click is dropped whenever isFastClick reports false.
            if(!Util.isFastClick()){
                return;
            }
            // Without the SMS permission flag the request is never sent, even if the phone number
            // is valid.
            if(!WancmsSDKAppService.sms_flag){
                Toast.makeText(context,"您未授权接收短信权限，可能接收不到信息！",Toast.LENGTH_SHORT).show();
                return;
            }
            // The length is checked before trimming, so the text must be exactly 11 characters as
            // typed, e.g. "13800000000"; the trimmed value is what gets stored.
            if (et_phone.getText()==null||et_phone.getText().toString().length()!=11){
                Toast.makeText(context,"手机号码为空或者非11位数字号码",Toast.LENGTH_SHORT).show();
            }else {
                userInfo.phone=et_phone.getText().toString().trim();
                new GetIdentifyCodeTask().execute();
            }
        }
        if (v.getId()==MResource.getIdByName(context,"id","btn_game_in")){
            // Fields are checked in screen order, and only the first empty one is reported.
            if (TextUtils.isEmpty(et_phone.getText())){
                Toast.makeText(context,"手机号",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(et_normal_account.getText())){
                Toast.makeText(context,"请输入验证码",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(et_pwd.getText())){
                Toast.makeText(context,"请输入新密码",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(et_pwd_again.getText())){
                Toast.makeText(context,"请再次输入新密码",Toast.LENGTH_SHORT).show();
            }else {
                // Both password entries are stored separately, password and newpassword, so the
                // JSON built by changePwd() carries both.
                userInfo.password = et_pwd.getText().toString().trim();
                userInfo.newpassword = et_pwd_again.getText().toString().trim();
                userInfo.identifycode=et_normal_account.getText().toString().trim();
                userInfo.phone=et_phone.getText().toString().trim();
                new ChangePwdTask().execute();
            }

        }

    }

    /**
     * 适配横竖屏
     * @param isLandscape
     */
    public void setLoginLayoutWidth(boolean isLandscape) {
        if (rl_login != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            if (isLandscape) {
                // The box is half the screen width in landscape, e.g. 1920 px gives 960, and four
                // fifths in portrait, e.g. 1080 px gives 864.
                rl_login.getLayoutParams().width = 1 * width / 2;
            } else {
                rl_login.getLayoutParams().width = 4 * width / 5;
            }
        }
    }



    /**
     * @description:登录
     */
    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {


        private boolean flag;

        public UserLoginAsyTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // The emulator check runs off the UI thread, before the JSON is built, so the login
            // request includes it.
            userInfo.simulator = VerifyDevice.verify(context);
            JSONObject jsonObject = userInfo.buildJson(context);
            return GetDataImpl.getInstance(context).login(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            // A result that arrives after the progress dialog was dismissed is dropped unhandled,
            // and so is any run started with flag true.
            if (flag || !DialogUtil.isShowing()) return;
            super.onPostExecute(resultCode);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogincallBack callBack = new LogincallBack();
            // Only code 1 counts as success; a null result falls to the error branch.
            if (resultCode != null && 1 == (resultCode.code)) {
                //保存密码到数据库
                if(!UserLoginInfoDao.getInstance(context).findUserLoginInfoByName(resultCode.username)){
                    // For an existing name, the else branch deletes the stored entry before saving
                    // again, so the newest password replaces the old one.
                    UserLoginInfoDao.getInstance(context).saveUserLoginInfo(resultCode.username, resultCode.password);
                }else {
                    //删除已存在保存的密码
                    UserLoginInfoDao.getInstance(context).deleteUserLoginByName(resultCode.username);
                    //再次保存更新的密码
                    UserLoginInfoDao.getInstance(context).saveUserLoginInfo(resultCode.username, resultCode.password);
                }
                //初始化变量
                WancmsSDKAppService.userinfo =  userInfo;
                WancmsSDKAppService.serverid = resultCode.severid;
                // Later SDK requests use the server-supplied base URL from here on.
                LoginMsgConfig.MAIN_URL = resultCode.sdk_url;
                WancmsSDKAppService.isopenfloat = true;
                checkOpenBind(resultCode);
            } else {
                // A null result is reported as code 0 with a generic contact-support message, both
                // to the listener and as a toast.
                int code =  resultCode!=null?resultCode.code:0;
                String msg =  resultCode!=null?resultCode.msg:"服务器内部错误，请您联系客服";
                LoginErrorMsg errorMsg = new LoginErrorMsg(code, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    //实名认证
    private void checkOpenBind(final ResultCode resultCode) {
        // Asks the server, by username, whether real-name verification is needed. Every outcome
        // except a submitted verification leads to showRegisterDialog.
        new AsyncTask<Void, Void, VerifiedResult>() {

            @Override
            protected VerifiedResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).checkOpenBind(resultCode.username);
            }

            @Override
            protected void onPostExecute(VerifiedResult result) {
                super.onPostExecute(result);
                if (result != null) {
                    // Only the string "1" triggers the dialog; any other value, or a null result,
                    // skips straight to the next screen.
                    if ("1".equals(result.getIs_need())) {
                        final RealNameDialog fragment = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        // The force flag goes to the dialog as an argument and is also passed to
                        // bindVerified when the user submits.
                        bundle.putString("isForce", result.getIs_force());
                        fragment.setArguments(bundle);
                        fragment.show(context.getSupportFragmentManager(), FloatDialogFragment.class.getName());
                        fragment.setConfirmListener(new RealNameDialog.RealNameListener() {
                            @Override
                            public void cancel() {
                                // Cancelling continues exactly as if no verification were
                                // required.
                                showRegisterDialog(resultCode);
                            }

                            @Override
                            public void submit(String realName, String idcard) {
                                bindVerified(resultCode, realName, idcard, fragment, result.getIs_force());
                            }
                        });
                    } else {
                        showRegisterDialog(resultCode);
                    }
                } else {
                    showRegisterDialog(resultCode);
                }
            }
        }.execute();
    }


    //判断横竖屏
    private void checkHorizontalAndVertical() {
        // 检查当前方向
        int orientation = context.getResources().getConfiguration().orientation;
        // Reads the orientation only once, at construction time.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }
    }


    /**
     * 显示注册窗体
     */
    private void showRegisterDialog(ResultCode resultCode) {
        // The current activity is finished first. The static listener is set before startSelf, so
        // the new activity can report back to the same caller.
        context.finish();
        TrumpetActivity.setListener(loginListener);
        TrumpetActivity.startSelf(context);
    }
    //实名认证
    private void bindVerified(final ResultCode resultCode, String realName, String idcard, final RealNameDialog fragment, String isForce) {

        // A "1" code closes the dialog and moves on. Any other code shows the server message and
        // leaves the dialog open for another try; a null result changes nothing.
        new AsyncTask<Void, Void, BaseResult>() {

            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(context).bindVerified(resultCode.username, realName, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult baseResult) {
                super.onPostExecute(baseResult);
                if (baseResult != null) {
                    if ("1".equals(baseResult.getCode())) {
                        fragment.dismissDialog();
                        showRegisterDialog(resultCode);
                    } else {
                        Toast.makeText(context, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();

    }

    /**
     * Requests a reset code for userInfo.phone, which onClick sets just before execute().
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void,Void,ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject object = userInfo.buildResetPwdIdentifyJson();
            return GetDataImpl.getInstance(context).getIdentifyCode(object.toString());
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            if (resultCode.code==1){
                // Locks the code button for 60000 ms, ticking every 1000 ms, which gives 60
                // updates before it can be pressed again.
                CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(context, btn_get_identifycode, 60000, 1000);
                mCountDownTimerUtils.start();
                Toast.makeText(context,"获取验证码成功,请查看手机!",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context,resultCode.msg!=null?resultCode.msg:"参数错误",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends the reset built by userInfo.changePwd(). On code 1 it logs in with the username and
     * password from the server reply, not the typed fields.
     */
    private class ChangePwdTask extends AsyncTask<Void,Void,ResultCode>{

        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject object = userInfo.changePwd();
            return GetDataImpl.getInstance(context).changePwd(object.toString());
        }
        @Override
        protected void onPostExecute(ResultCode resultCode) {
            super.onPostExecute(resultCode);
            // The dialog check in UserLoginAsyTask passes here because login() opens the progress
            // dialog before starting that task.
            if (resultCode.code==1){
                login(resultCode.username,resultCode.password,false);
            }else {
                Toast.makeText(context,resultCode.msg!=null?resultCode.msg:"参数错误",Toast.LENGTH_SHORT).show();
            }
        }
    }




    /**
     * The back arrow's behaviour is supplied by the caller, since onClick takes no action for
     * back31.
     */
    public void setOnClick(View.OnClickListener listener){
        back31.setOnClickListener(listener);
    }

}
