/*
 * Lets the signed-in user bind a phone number by entering the number, an SMS verification code and
 * a password, which are checked locally and then sent to the server in a background task. A
 * separate button asks the server to send the code and, on success, starts a countdown on that
 * button. onCreate sets the orientation and layout and creates a WancmsUserInfo holding the
 * current username. onClick copies validated input into that same object, and both AsyncTasks
 * serialize it to JSON. Binding closes the activity whatever the server answers.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.MResource;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机号绑定界面
 */
public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static field set to the current instance in onCreate and used as the context for toasts,
     * resource lookups and the network helper.
     */
    public static Activity acontext;
    private static OnLoginListener loginListener;
    private EditText et_username;
    private EditText et_yzm;
    private EditText et_pwd;
    private ImageView iv_pwdisshow;
    private Button btn_game_in, btn_get_identifycode, btn_cancel;
    private boolean is_pwdshow = false;
    private WancmsUserInfo userInfo;

    /**
     * WancmsSDKAppService.direction "1" forces landscape and "2" forces portrait; any other value
     * leaves the orientation unchanged. Called in onCreate before setContentView.
     */
    private void setDirection() {
        if ("1".equals(WancmsSDKAppService.direction)) {
            // 设置为横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(WancmsSDKAppService.direction)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Looks up views by name through MResource, so it must run after setContentView. Every view
     * registered here shares this activity as its click listener, and onClick tells them apart by
     * id.
     */
    public void initView(Activity acontext) {
        this.acontext = acontext;

        et_username = findViewById(MResource
                .getIdByName(acontext, "id", "et_username"));
        et_pwd = findViewById(MResource.getIdByName(acontext,
                "id", "et_pwd"));
        et_yzm = findViewById(MResource.getIdByName(acontext,
                "id", "et_yzm"));
        iv_pwdisshow = findViewById(MResource.getIdByName(
                acontext, "id", "iv_pwdishow"));
        btn_game_in = findViewById(MResource.getIdByName(acontext,
                "id", "btn_game_in"));
        btn_get_identifycode = findViewById(MResource.getIdByName(
                acontext, "id", "btn_get_identifycode"));
        btn_cancel = findViewById(MResource.getIdByName(
                acontext, "id", "btn_cancel"));
        et_username.setOnClickListener(this);
        et_yzm.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_game_in.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Handles three buttons in separate if blocks keyed on the view id. Other registered views,
     * such as the text fields, match none of the blocks.
     */
    @Override
    public void onClick(View view) {
        // 绑定手机号
        if (view.getId() == MResource.getIdByName(acontext, "id",
                "btn_game_in")) {
            String phone = et_username.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            // Matches any character in the CJK Unified Ideographs range U+4E00 to U+9FA5, and is
            // used to reject such characters in the phone number and the password.
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

            String yzm = et_yzm.getText().toString().trim();

            // Checks run in order and stop at the first failure: empty phone, empty code, empty
            // password, a phone that is not 11 characters or contains an ideograph, then a
            // password shorter than 6, longer than 12 or containing an ideograph. For example, a
            // 10-digit phone fails the fourth check even if the password is also too short.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(yzm)) {
                Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.length() != 11
                    || p.matcher(phone).find()) {
                Toast.makeText(acontext, "11位手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (pwd.length() < 6 || pwd.length() > 12
                    || p.matcher(pwd).find()) {
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成",
                        Toast.LENGTH_SHORT).show();
                return;
            }else {
                // userInfo already holds the username from onCreate. These fields complete it
                // before VisitorBindingTask builds its JSON from it.
                userInfo.phone = phone;
                userInfo.password = pwd;
                userInfo.identifycode = yzm;
                // This progress dialog is closed in VisitorBindingTask.onPostExecute.
                DialogUtil.showDialog(acontext, "正在绑定手机号...");
                new VisitorBindingTask().execute();

            }

        }


        if (iv_pwdisshow != null
                && view.getId() == iv_pwdisshow.getId()) {
            if(is_pwdshow){
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(
                        acontext, "drawable", "wancms_eye_close"));
                // Each change of input type is followed by moving the caret to the end, so it
                // stays after the typed text.
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }else{
                iv_pwdisshow.setImageResource(MResource.getIdByName(
                        acontext, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }

        }



        if (btn_get_identifycode != null
                && view.getId() == btn_get_identifycode.getId()) {
            String username = et_username.getText().toString().trim();
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");

            if (TextUtils.isEmpty(username)) {
                Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (username.length() != 11
                    || p.matcher(username).find()) {
                Toast.makeText(acontext, "手机号只能由11位数字组成",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Stores the phone so that GetIdentifyCodeTask's JSON carries it even if the bind
                // button was never pressed.
                userInfo.phone = username;
            }
            if (et_username.getText() == null
                    || et_username.getText().toString().length() != 11) {
                Toast.makeText(acontext,
                        "手机号码为空或者非11位数字号码",
                        Toast.LENGTH_SHORT).show();
            } else {
                new GetIdentifyCodeTask().execute();
            }
        }

        if (btn_cancel != null
                && view.getId() == btn_cancel.getId()) {
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        // The no-title feature must be requested before setContentView; setDirection also runs
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(MResource.getIdByName(this, "layout",
                "wancms_phonebinding"));
        acontext = this;
        // Depends on WancmsSDKAppService.userinfo already being set when this activity is created.
        userInfo = new WancmsUserInfo();
        userInfo.username = WancmsSDKAppService.userinfo.username;
        initView(acontext);
    }


    /**
     * 手机号绑定线程
     */
    private class VisitorBindingTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... voids) {
            // Runs off the main thread, building the bind request from userInfo and sending it
            // through GetDataImpl.
            JSONObject jsonObject = userInfo.buildVisitorBindingJson(acontext);
            GetDataImpl getDataImpl = GetDataImpl.getInstance(acontext);
            return getDataImpl.visitorLoginBinding(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode res) {
            // An exception from closing the progress dialog is caught and printed, so the result
            // toast still appears.
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Code 1 means success. Any other code shows the server message, or 参数错误 when that
            // message is null, and the activity finishes in both cases.
            if (res.code == 1) {
                Toast.makeText(acontext, "手机绑定成功!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(acontext, (res.msg != null) ? res.msg : "参数错误", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 获取验证码线程
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {


        @Override
        protected ResultCode doInBackground(Void... voids) {
            JSONObject jsonObject = userInfo.buildIdentifyJson();
            GetDataImpl getDataImpl = GetDataImpl.getInstance(acontext);
            return getDataImpl.getIdentifyCode(jsonObject.toString());
        }

        @Override
        protected void onPostExecute(ResultCode res) {
            super.onPostExecute(res);

            // Only on code 1 is a CountDownTimerUtils started on the code button with 60000 and
            // 1000, that is 60 steps of 1000. The activity stays open in both branches.
            if (res.code == 1) {
                // 启用定时任务
                CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(acontext,btn_get_identifycode, 60000, 1000);
                countDownTimerUtils.start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(acontext, (res.msg != null) ? res.msg : "参数错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
