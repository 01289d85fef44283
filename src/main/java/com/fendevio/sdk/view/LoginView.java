/*
 * Runs the SDK login screen inside a host FragmentActivity. The constructor inflates the layout,
 * binds the widgets and reads the intent flags, then starts background tasks that fetch game info,
 * the last stored account and the login icon. Every login path ends in login(), which runs
 * UserLoginAsyTask, either at once or after a 2.5 s delay for auto login. A successful login
 * stores the account and publishes it through WancmsSDKAppService static fields, then chains
 * checkOpenBind, the optional real-name dialog, getLoginNoticeBoard and getNoticeBoard; the last
 * finishes the activity and starts TrumpetActivity. The auth-code path (getAuthInfo) either gets
 * credentials from the server or hands off to a companion package through jumpAPP. The phone-code,
 * visitor and account-picker flows all read and change one shared userInfo object, and the
 * activity and listener sit in static fields that every task reaches.
 */
package com.fendevio.sdk.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.GameInfoResult;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.VerifiedResult;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.floatwindow.FloatWebActivity;
import com.fendevio.sdk.ui.NoticeBoardFragment;
import com.fendevio.sdk.ui.PhoneBindingActivity;
import com.fendevio.sdk.ui.TrumpetActivity;
import com.fendevio.sdk.util.CountDownTimerUtils;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.DimensionUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.util.VerifyDevice;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;
import com.fendevio.sdk.widget.dialog.UpdataDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its own content view and handles its own clicks. Every network call runs in an AsyncTask,
 * and each task's onPostExecute decides the next step on the main thread.
 */
public class LoginView extends BaseView {

    /**
     * Static, so each new LoginView replaces it. Failed logins report to it through loginError,
     * and it is handed to TrumpetActivity before that activity starts.
     */
    private static OnLoginListener loginListener;

    private EditText et_username, et_phone, et_normal_account, et_pwd;//手机号，普通账号,密码
    String quickUserName;

    String quickCode;
    private ImageView iv_userselect, iv_pwdishow, iv_login_qq, iv_login_wechat, iv_login_visitor, clear;
    private ImageView login_iv_icon;
    private TextView quick_login_tv_nickname, quick_login_tv_back, quick_login_tv_submit;
    private LinearLayout quick_login_ll_all;
    private ImageView quick_login_iv_avatar;
    /**
     * Static and public, set first in the constructor because initUI and every task resolve
     * resources, services and dialogs through it.
     */
    public static FragmentActivity acontext;
    /**
     * The one request object shared by all flows. Clicks, picker choices and login() write its
     * fields, and a successful login assigns this same instance to WancmsSDKAppService.userinfo,
     * so later writes here also change the global user.
     */
    private WancmsUserInfo userInfo;
    /**
     * The account last picked from the popup list. Its name and password are copied into userInfo
     * when it is picked.
     */
    private WancmsUserInfo userinfo_select;
    private Button btn_login, btn_get_identifycode, btn_login_zym;
    private TextView btn_forget;
    private TextView tv_welcome, tv_register, tv_register_yzm, tv_cut_login, tv_user_aggrement, tv_user_aggrement2;
    private TextView tv_quick_username, tv_user_privacy, tv_user_privacy2;
    private ImageView iv_agree, iv_agree2;
    /**
     * Created empty in initData and filled later by getGameInfo, so its data stays null until that
     * request returns. jumpAPP checks for that null before reading game name and picture.
     */
    private GameInfoResult gameInfoResult;
    private boolean is_pwdshow = false;
    private ImageView iv_loadingtu, login_server;

    /**
     * Created the first time the account popup opens and reused after that. It reads
     * userLoginInfos directly instead of keeping a copy.
     */
    private PwAdapter pw_adapter;
    /**
     * Created once, with the width worked out on that first open; later opens reuse it and only
     * refresh the adapter.
     */
    private PopupWindow pw_select_user;

    /**
     * Set to true when the user switches account or presses back on the quick panel. The delayed
     * auto login checks it and skips the request while it is true.
     */
    private boolean is_cut_login = false;
    private RelativeLayout rl_login, ll_quick_login;

    //电话号码登录相关
    private boolean isAgree = true;
    /**
     * isAgree gates the phone-code login button and isAgree2 gates the account/password button.
     * Both start checked and flip on each tap of their icon.
     */
    private boolean isAgree2 = true;
    /**
     * Loaded again from UserLoginInfoDao every time the picker opens. Delete buttons in the list
     * remove entries from it in place.
     */
    private List<WancmsUserInfo> userLoginInfos;
    private LinearLayout login_ll_yzm, login_ll_zh;
    private View login_line_yzm, login_line_zh;
    private RelativeLayout login_rl_yzm, login_rl_zh, wancmsLoginRl;
    /**
     * Reset to false in the constructor and not read anywhere else here.
     */
    boolean isShowBox = false;


    private SharedPreferences sp;

    /**
     * Captured once in the constructor, so a later rotation does not change it. userselect uses it
     * to size the account popup.
     */
    public boolean isPortrait;
    /**
     * Comes from the intent extra "isShowQuikLogin" and defaults to true. When false, a stored
     * account does not start the quick auto login, and the auth-code path is taken instead.
     */
    private boolean isShowQuikLogin;

    /**
     * While true, getAppUserData does nothing, so the auth-code login is skipped. It is set only
     * when the intent carries "isNotLogin", and cleared when the quick panel's submit is tapped.
     */
    boolean isNoLogin = false;

    /**
     * Order matters. The static fields are set before initUI because initUI looks up views through
     * acontext. initUI runs before initData because initData reads the text fields and its
     * stored-account task writes into views. Resizing comes after initUI because it changes
     * rl_login and quick_login_ll_all.
     */
    public LoginView(FragmentActivity acontext, OnLoginListener loginListener) {
        LoginView.acontext = acontext;
        Intent intent = acontext.getIntent();
        // A missing extra counts as true, so quick auto login is on unless the caller turns it
        // off.
        isShowQuikLogin = intent.getBooleanExtra("isShowQuikLogin", true);
        if (intent.hasExtra("isNotLogin")) {
            isNoLogin = intent.getBooleanExtra("isNotLogin", false);
        }
        isShowBox = false;
        LoginView.loginListener = loginListener;
        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "wancms_login"), null);
        isPortrait = (acontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // Armed so that only the first stored-account result can start the quick auto login;
        // getSqliteUser clears it.
        isFirstIn = true;
        initUI();
        initData();
        checkHorizontalAndVertical();

        //获取显示图标
        getNavigationBarIcon();
    }

    /**
     * Field initializers run before the constructor body, so declaring this after the constructor
     * still leaves it true when the body runs.
     */
    private boolean isFirstIn = true;

    /**
     * Looks up every widget and registers this view as the click listener for the controls onClick
     * handles. Register, third-party login, forget-password and agreement links get their listener
     * from setRegisterOnClick instead.
     */
    private void initUI() {
        wancmsLoginRl = content_view.findViewById(MResource.getIdByName(acontext, "id", "wancms_login_rl"));
        ll_quick_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "ll_quick_login"));
        ll_quick_login.setVisibility(View.GONE);
        tv_cut_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_cut_login"));
        tv_quick_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_quick_username"));
        tv_welcome = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_welcome"));
        iv_loadingtu = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_loadingtu"));

        rl_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "rl_login"));
        et_username = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
        et_phone = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_phone"));
        et_normal_account = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_normal_account"));
        et_pwd = content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));

        iv_userselect = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_userselect"));

        btn_login = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login"));
        tv_register = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register"));
        btn_forget = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_forget"));
        iv_pwdishow = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));
        iv_login_qq = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_qq"));
        iv_login_wechat = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_wechat"));
        iv_login_visitor = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_login_visitor"));

        clear = content_view.findViewById(MResource.getIdByName(acontext, "id", "clear"));
        login_iv_icon = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_iv_icon"));

        quick_login_ll_all = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_ll_all"));
        quick_login_iv_avatar = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_iv_avatar"));
        quick_login_tv_nickname = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_nickname"));
        quick_login_tv_submit = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_submit"));
        quick_login_tv_back = content_view.findViewById(MResource.getIdByName(acontext, "id", "quick_login_tv_back"));

        login_ll_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_yzm"));
        login_ll_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_ll_zh"));
        login_line_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_yzm"));
        login_line_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_line_zh"));
        login_rl_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_yzm"));
        login_rl_zh = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_rl_zh"));
        btn_get_identifycode = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
        login_server = content_view.findViewById(MResource.getIdByName(acontext, "id", "login_server"));
        iv_agree = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree"));
        tv_user_aggrement = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement"));
        tv_user_privacy = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy"));
        btn_login_zym = content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_login_zym"));
        tv_register_yzm = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_register_yzm"));
        iv_agree2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_agree2"));
        tv_user_aggrement2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_aggrement2"));
        tv_user_privacy2 = content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_user_privacy2"));

        btn_get_identifycode.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
        iv_agree2.setOnClickListener(this);
        btn_login_zym.setOnClickListener(this);
        tv_register_yzm.setOnClickListener(this);
        login_server.setOnClickListener(this);
        clear.setOnClickListener(this);
        login_ll_yzm.setOnClickListener(this);
        login_ll_zh.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        iv_userselect.setOnClickListener(this);
        iv_pwdishow.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_cut_login.setOnClickListener(this);
        iv_login_visitor.setOnClickListener(this);

        wancmsLoginRl.setOnClickListener(this);
        quick_login_tv_back.setOnClickListener(this);
        quick_login_tv_submit.setOnClickListener(this);
        // Sets the paint flag so the back link is drawn underlined.
        quick_login_tv_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // If the companion package is installed, the companion panel is shown in place of the
        // account/password form. showlogin repeats the same choice.
        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            quick_login_ll_all.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs right after a successful account login. It asks the server whether result.username
     * needs real-name binding. Only an is_need of "1" opens RealNameDialog, with is_force passed
     * in its arguments; a null response or any other value moves straight on to
     * getLoginNoticeBoard.
     */
    private void checkOpenBind(final ResultCode result) {
        new AsyncTask<Void, Void, VerifiedResult>() {

            @SuppressLint("WrongThread")
            @Override
            protected VerifiedResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).checkOpenBind(result.username);
            }

            @Override
            protected void onPostExecute(final VerifiedResult resultCode) {
                super.onPostExecute(resultCode);

                if (resultCode != null) {
                    if ("1".equals(resultCode.getIs_need())) {
                        final RealNameDialog realNameDialog = new RealNameDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", resultCode.getIs_force());
                        realNameDialog.setArguments(bundle);
                        // Only adding the dialog depends on the activity reference; the listener
                        // below is attached either way.
                        if (acontext != null) {
                            acontext.getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(realNameDialog, "tag")
                                    .commitAllowingStateLoss();
                        }
                        realNameDialog.setConfirmListener(new RealNameDialog.RealNameListener() {
                            // Cancelling the dialog does not block login; the flow goes on to the
                            // notice board.
                            @Override
                            public void cancel() {
                                getLoginNoticeBoard(result);
                            }

                            @Override
                            public void submit(String username, String idnumber) {
                                bindVerified(result, username, idnumber, realNameDialog, resultCode.getIs_force());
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
     * Submits the real-name data for result.username. Code "1" closes the dialog and continues the
     * login flow. Code "-777" shows the server message, broadcasts "SwitchAccounts" and finishes
     * the activity. Any other code only shows the message and leaves the dialog open for another
     * try. A null response changes nothing.
     */
    private void bindVerified(final ResultCode result, final String realname, final String idcard, final RealNameDialog realNameDialog, final String isForce) {
        new AsyncTask<Void, Void, BaseResult>() {

            @SuppressLint("WrongThread")
            @Override
            protected BaseResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).bindVerified(result.username, realname, idcard);
            }

            @Override
            protected void onPostExecute(BaseResult baseResult) {
                super.onPostExecute(baseResult);
                if (baseResult != null) {
                    if ("1".equals(baseResult.getCode())) {
                        realNameDialog.dismissDialog();
                        getLoginNoticeBoard(result);
                    } else if ("-777".equals(baseResult.getCode())) {
                        Toast.makeText(acontext, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                        Log.e("gameSdk", "切换账号");
                        // 发送切换账号广播
                        Intent intent = new Intent();
                        // The broadcast goes out before finish(), so receivers hear about the
                        // account switch while this activity is still closing.
                        intent.setAction("SwitchAccounts");
                        intent.putExtra("msg", "这是MainActivity页面发送的广播----》》");//将页面信息携带过去

                        acontext.sendBroadcast(intent);
                        acontext.finish();
                    } else {
                        Toast.makeText(acontext, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }.execute();
    }


    /**
     * Only a landscape configuration gets the half-width layout. Portrait and any other value get
     * the four-fifths width.
     */
    private void checkHorizontalAndVertical() {
        if (acontext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLoginLayoutWidth(true);
        } else {
            setLoginLayoutWidth(false);
        }
    }

    /**
     * Reads the most recent stored account off the main thread. Any exception is logged and
     * treated the same as having no account.
     */
    private void getSqliteUser() {
        new AsyncTask<Void, Void, WancmsUserInfo>() {
            @Override
            protected WancmsUserInfo doInBackground(Void... params) {
                WancmsUserInfo wancmsUserInfo = null;
                try {
                    wancmsUserInfo = UserLoginInfoDao.getInstance(acontext).getUserInfoLast();
                } catch (Exception e) {
                    Logger.msg("获取Sqilite错误:" + e.getMessage());
                    e.printStackTrace();
                }
                return wancmsUserInfo;
            }

            @Override
            protected void onPostExecute(WancmsUserInfo userInfo) {
                // A stored account counts only if it has both a username and a password. If either
                // is empty, the auth-code path (getAppUserData) runs instead.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.username) && !TextUtils.isEmpty(userInfo.password)) {
                    Logger.msg("showquick()执行了吗");
                    // Right after a self-registration, the name kept by RegisterView is shown
                    // instead of the stored name. The auto login below still uses the stored
                    // credentials.
                    if (RegisterView.isSelfRegister) {
                        et_username.setText(RegisterView.username);
                        tv_quick_username.setText(RegisterView.username);
                    } else {
                        et_username.setText(userInfo.username);
                        tv_quick_username.setText(userInfo.username);
                    }

                    Logger.msg("isShowQuikLogin" + isShowQuikLogin);
                    Logger.msg("isFirstIn" + isFirstIn);
                    quick_login_tv_nickname.setVisibility(View.INVISIBLE);

                    // Only the first result, and only when quick login is allowed, starts the
                    // quick panel and auto login. Every other case falls back to getAppUserData.
                    if (isFirstIn) {
                        isFirstIn = false;
                        if (isShowQuikLogin) {
                            showquick();
                            // Cleared before auto login starts so that the delayed check in
                            // login() does not skip the request.
                            is_cut_login = false;
                            autoLogin(userInfo.username, userInfo.password);
                        } else {
                            getAppUserData();//判断是否进入自动化登录
                        }
                    } else {
                        getAppUserData();//判断是否进入自动化登录
                    }
                } else {
                    Logger.msg("showlogin()执行了吗");
                    getAppUserData();//判断是否进入自动化登录
                }

                super.onPostExecute(userInfo);
            }
        }.execute();
    }

    /**
     * Shows the quick panel and logs in with isAutoLogin set. login() then waits 2.5 s, which
     * gives the user time to switch account.
     */
    private void autoLogin(String username, String password) {
        showquick();
        login(username, password, true);
    }

    /**
     * Starts a fresh userInfo. The IMEI comes from the value saved as "imei" when that is
     * non-empty, and otherwise from WancmsSDKAppService.dm. Agent and device info come from the
     * service's static state.
     */
    private void initData() {
        userInfo = new WancmsUserInfo();
        gameInfoResult = new GameInfoResult();
        userInfo.imeil = (SaveUserInfoManager.getInstance(acontext).get("imei")).equals("") ? WancmsSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(acontext).get("imei");
        userInfo.deviceinfo = WancmsSDKAppService.dm.deviceinfo;
        userInfo.agent = WancmsSDKAppService.agentid;

        String username = et_username.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        // Empty text becomes null, not an empty string, in the request fields.
        userInfo.username = TextUtils.isEmpty(username) ? null : username;
        userInfo.password = TextUtils.isEmpty(password) ? null : password;
        //获取游戏信息
        getGameInfo();
        // A fixed literal auth code is stored before getSqliteUser starts, so an auth-code login
        // that follows finds a non-empty value in preferences.
        SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);
        getSqliteUser();
    }

    /**
     * Fetches info for WancmsSDKAppService.gameid. Its data is copied into the existing
     * gameInfoResult, and a null response leaves that data unset.
     */
    private void getGameInfo() {
        new AsyncTask<Void, Void, GameInfoResult>() {
            @SuppressLint("WrongThread")
            @Override
            protected GameInfoResult doInBackground(Void... params) {
                return GetDataImpl.getInstance(acontext).getGameInfo(WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(GameInfoResult result) {
                super.onPostExecute(result);
                if (result != null) {
                    gameInfoResult.setData(result.getData());
                }
            }
        }.execute();
    }

    /**
     * Returns from the quick panel to the right form, using the same check for the companion
     * package as initUI.
     */
    private void showlogin() {

        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            quick_login_ll_all.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        } else {
            quick_login_ll_all.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }
        ll_quick_login.setVisibility(View.GONE);
    }

    /**
     * Hides both login panels, starts the spinner and shows the quick panel with its
     * switch-account link. That link is how the user stops the pending auto login.
     */
    private void showquick() {
        rl_login.setVisibility(View.GONE);

        quick_login_ll_all.setVisibility(View.GONE);
        iv_loadingtu.startAnimation(DialogUtil.rotaAnimation());
        ll_quick_login.setVisibility(View.VISIBLE);
        tv_cut_login.setVisibility(View.VISIBLE);

    }

    /**
     * A View holds a single click listener, so calling this replaces the listeners initUI gave
     * tv_register_yzm and btn_forget. From then on the caller's listener handles those clicks.
     */
    public void setRegisterOnClick(View.OnClickListener onClickListener) {
        tv_register.setOnClickListener(onClickListener);
        iv_login_qq.setOnClickListener(onClickListener);
        iv_login_wechat.setOnClickListener(onClickListener);
        tv_register_yzm.setOnClickListener(onClickListener);
        btn_forget.setOnClickListener(onClickListener);
        tv_user_aggrement.setOnClickListener(onClickListener);
        tv_user_privacy.setOnClickListener(onClickListener);
        tv_user_aggrement2.setOnClickListener(onClickListener);
        tv_user_privacy2.setOnClickListener(onClickListener);

    }


    /**
     * The independent if blocks at the top (tabs, agreement toggles, phone login, register,
     * customer service, verification code, clear) run whatever the network state. The connectivity
     * check only guards the else-if chain that follows, which covers account login, switch
     * account, picker, password visibility, visitor login and the quick panel buttons.
     */
    @Override
    public void onClick(View v) {
        //切换登录方式 手机号登录和账户密码登录

        if ((null != login_ll_yzm) && (v.getId() == login_ll_yzm.getId())) {
            login_line_yzm.setVisibility(View.VISIBLE);
            login_line_zh.setVisibility(View.INVISIBLE);
            login_rl_yzm.setVisibility(View.VISIBLE);
            login_rl_zh.setVisibility(View.GONE);
        }
        if ((null != login_ll_zh) && (v.getId() == login_ll_zh.getId())) {
            login_line_yzm.setVisibility(View.INVISIBLE);
            login_line_zh.setVisibility(View.VISIBLE);
            login_rl_yzm.setVisibility(View.GONE);
            login_rl_zh.setVisibility(View.VISIBLE);
        }
        //是否同意协议
        if ((null != iv_agree) && (v.getId() == iv_agree.getId())) {
            if (isAgree) {
                isAgree = false;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
            } else {
                isAgree = true;
                iv_agree.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            }
        }
        if ((null != iv_agree2) && (v.getId() == iv_agree2.getId())) {
            if (isAgree2) {
                isAgree2 = false;
                iv_agree2.setImageResource(MResource.getIdByName(acontext, "drawable", "weixuanzhong_icon"));
            } else {
                isAgree2 = true;
                iv_agree2.setImageResource(MResource.getIdByName(acontext, "drawable", "xuanzhong_icon"));
            }
        }
        //登录
        if ((null != btn_login_zym) && (v.getId() == btn_login_zym.getId())) {
            // Phone-code login is refused while the first agreement box is unchecked.
            if (!isAgree) {
                Toast.makeText(acontext, "请勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            // The code typed in et_normal_account goes into identifycode, and the phone number
            // from et_phone goes into username. MobileLoginAsyTask builds its register request
            // from these two.
            userInfo.identifycode = et_normal_account.getText().toString().trim();
            userInfo.username = et_phone.getText().toString().trim();
            is_cut_login = false;
            new MobileLoginAsyTask().execute();
        }

        //注册
        if ((null != tv_register_yzm) && (v.getId() == tv_register_yzm.getId())) {
            // This view only shows a toast here. The actual registration screen comes from a
            // listener set through setRegisterOnClick.
            Toast.makeText(acontext, "账号注册", Toast.LENGTH_SHORT).show();
        }
        //客服
        if ((null != login_server) && (v.getId() == login_server.getId())) {
            ServerDialog serverDialog = new ServerDialog();
            Bundle bundle = new Bundle();
            // The customer-service URL, with an empty username parameter, is passed under the
            // argument key "isForce".
            bundle.putString("isForce", UConstants.domains + "/appview/kefu/myservice?username=");
            serverDialog.setArguments(bundle);
            serverDialog.show(acontext.getSupportFragmentManager(), ServerDialog.class.getName());
        }
        //获取验证码
        if ((null != btn_get_identifycode) && (v.getId() == btn_get_identifycode.getId())) {
            // Util.isFastClick gates repeated taps; when it returns false the tap is ignored.
            if (!Util.isFastClick()) {
                return;
            }
            // Without the SMS flag set in the service, the request is not sent at all.
            if (!WancmsSDKAppService.sms_flag) {
                Toast.makeText(acontext, "您未授权接收短信权限，可能接收不到信息！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The length test uses the untrimmed text and does not check for digits. Only text
            // exactly 11 characters long is sent, trimmed, as userInfo.phone.
            if (null != et_phone.getText() && 11 == et_phone.getText().toString().length()) {
                userInfo.phone = et_phone.getText().toString().trim();
                new GetIdentifyCodeTask().execute();
            } else {
                Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
            }
        }
        //清除数据
        if ((null != clear) && (v.getId() == clear.getId())) {
            // Opens the companion package with action 1, or opens its download page if it is not
            // installed.
            jumpAPP(1);
        }

        // Everything below needs connectivity. The phone and verification-code branches above have
        // already run by this point.
        if (!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }

        //登录
        if (null != btn_login && btn_login.getId() == v.getId()) {
            // Account login is refused while the second agreement box is unchecked.
            if (!isAgree2) {
                Toast.makeText(acontext, "请勾选用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            String username = et_username.getText().toString().trim();
            String password = et_pwd.getText().toString().trim();
            submitLogin(username, password);
        }

        //切换账号
        else if (null != tv_cut_login && v.getId() == tv_cut_login.getId()) {
            // Setting this flag makes a pending delayed auto login skip its request.
            is_cut_login = true;
            showlogin();
        }

        //选择用户
        else if (null != iv_userselect && v.getId() == iv_userselect.getId()) {
            userselect(v);
        }

        //忘记密码
        else if (null != btn_forget && v.getId() == btn_forget.getId()) {
        }

        //是否看密码
        else if (null != iv_pwdishow && v.getId() == iv_pwdishow.getId()) {
            // Changing the input type moves the cursor back to the start, so the selection is put
            // back at the end of the text each time.
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdishow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_close"));
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            } else {
                iv_pwdishow.setImageResource(MResource.getIdByName(acontext, "drawable", "wancms_eye_open"));
                is_pwdshow = true;
                /**
                 * 设置edittext的inputType  显示密码
                 */
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etable = et_pwd.getText();
                Selection.setSelection(etable, etable.length());
            }
        }

        //游客登录
        else if (v.getId() == MResource.getIdByName(acontext, "id", "iv_login_visitor")) {
            visitorLogin();
        }

        //点击背景不做处理
        else if (wancmsLoginRl.getId() == v.getId()) {
        }

        //返回  切换登录类型
        else if (v.getId() == quick_login_tv_back.getId()) {
            cutoverLogin();
        }
        //提交 登录
        else if (v.getId() == quick_login_tv_submit.getId()) {
            // An empty auth code is stored before getAuthInfo runs, so this request sends an empty
            // auth_code instead of the fixed literal that initData stores.
            isNoLogin = false;
            SaveUserInfoManager.getInstance(acontext).saveAuthCode("", acontext);
            getAuthInfo();
        }
    }

    //获取公告信息
    private void getLoginNoticeBoard(final ResultCode code) {
        if (code.rz.equals("1")) {
            final IdentifyDialog identifyDialog = new IdentifyDialog(acontext);
            identifyDialog.setCanceledOnTouchOutside(false);
            identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText et = new EditText(acontext);
            identifyDialog.setView(et);
            identifyDialog.show();
            // 设置并显示
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    identifyDialog.showKeyboard();
                }

            }, 200);

            identifyDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                @Override
                public void doBind(String username, String id) {
                    // An empty name is checked first, then an empty ID, and each has its own
                    // toast. Nothing is sent until both are filled in.
                    if (username.equals("")) {
                        Toast.makeText(acontext, "请填写真实姓名", Toast.LENGTH_LONG).show();
                    } else if (id.equals("")) {
                        Toast.makeText(acontext, "请填写身份证号", Toast.LENGTH_LONG).show();
                    } else {
                        new AsyncTask<Void, Void, ResultCode>() {

                            @SuppressLint("WrongThread")
                            @Override
                            protected ResultCode doInBackground(Void... params) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("i", WancmsSDKAppService.userinfo.username);
                                    json.put("r", username);
                                    json.put("id", id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return GetDataImpl.getInstance(acontext).identify(json.toString());
                            }

                            @Override
                            protected void onPostExecute(ResultCode code) {
                                super.onPostExecute(code);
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
                    identifyDialog.dismiss();
                    getNoticeBoard();
                }
            });
        } else {
            getNoticeBoard();
        }
    }

    /**
     * Requests the announcement with game "c", agent "b", user "z" and server "sid", and stores
     * the response's loginMsg. Every outcome ends by finishing the activity and starting
     * TrumpetActivity with the listener set. That happens at once, or after the announcement is
     * dismissed and reported.
     */
    @SuppressLint("StaticFieldLeak")
    private void getNoticeBoard() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                JSONObject jsonobj = new JSONObject();
                try {
                    jsonobj.put("c", WancmsSDKAppService.gameid);
                    jsonobj.put("b", WancmsSDKAppService.agentid);
                    jsonobj.put("z", WancmsSDKAppService.userinfo.username);
                    jsonobj.put("sid", WancmsSDKAppService.serverid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).getNoticeBoard(jsonobj.toString());
            }

            @Override
            protected void onPostExecute(final ResultCode code) {
                super.onPostExecute(code);
                if (null != code) {
                    LoginMsgConfig.LOGIN_MSG = code.loginMsg;
                }

                // Any code other than 1, and any exception while parsing data, also goes straight
                // to TrumpetActivity without an announcement.
                if (code.code == 1) {
                    try {
                        final JSONObject jsonObject = new JSONObject(code.data);
                        // JSONObject.getString turns a JSON null into the text "null", so that
                        // text here means there is no announcement.
                        if (jsonObject.getString("new_sdk_gonggao").equals("null")) {
                            acontext.finish();
                            // The listener is set before startSelf so that the new activity can
                            // report back through it.
                            TrumpetActivity.setListener(loginListener);
                            TrumpetActivity.startSelf(acontext);
                        } else {
                            /**
                             *  检查是否需要显示公告
                             */
                            String newSdkGonggao = jsonObject.getString("new_sdk_gonggao");
                            long oldTimeStamp = SaveUserInfoManager.getInstance(acontext).getAnnouncementTime(acontext);
                            long newTimeStamp = System.currentTimeMillis();
                            String userName = SaveUserInfoManager.getInstance(acontext).getAnnouncementTimeUsreName(acontext);
                            // When a saved announcement user exists and is not the current user,
                            // the announcement is shown without the 24 h check.
                            if (!TextUtils.isEmpty(userName) && !WancmsSDKAppService.userinfo.username.equals(userName)) {
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle mBundle = new Bundle();
                                mBundle.putString("content", newSdkGonggao);
                                // The same announcement string is passed both as content and as
                                // url.
                                mBundle.putString("url", newSdkGonggao);
                                noticeBoardFragment.setArguments(mBundle);
                                noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                    @Override
                                    public void doCancel() {
                                        noticeBoardFragment.dismiss();
                                        // Closing the announcement reports it with its id under
                                        // "tt", and only then moves on. The server response is
                                        // ignored.
                                        new AsyncTask<Void, Void, ResultCode>() {

                                            @SuppressLint("WrongThread")
                                            @Override
                                            protected ResultCode doInBackground(Void... params) {
                                                JSONObject json = new JSONObject();
                                                try {
                                                    json.put("c", WancmsSDKAppService.gameid);
                                                    json.put("b", WancmsSDKAppService.agentid);
                                                    json.put("z", WancmsSDKAppService.userinfo.username);
                                                    json.put("tt", jsonObject.getString("id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(json.toString());
                                            }

                                            @Override
                                            protected void onPostExecute(ResultCode s) {
                                                super.onPostExecute(s);
                                                acontext.finish();
                                                TrumpetActivity.setListener(loginListener);
                                                TrumpetActivity.startSelf(acontext);
                                            }
                                        }.execute();
                                    }
                                });
                            } else {
                                // 24*60*60*1000 is 86,400,000 ms. For example, a saved time of
                                // 10:00 and a current time of 09:59 the next day differ by
                                // 86,340,000 ms, so the announcement is skipped.
                                if (newTimeStamp - oldTimeStamp >= 24 * 60 * 60 * 1000) {
                                    Log.e("####", "oldTimeStamp" + oldTimeStamp + "   newTimeStamp:" + newTimeStamp);
                                    // 显示的代码
                                    final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("content", newSdkGonggao);
                                    mBundle.putString("url", newSdkGonggao);
                                    noticeBoardFragment.setArguments(mBundle);
                                    noticeBoardFragment.show(acontext.getSupportFragmentManager(), NoticeBoardFragment.class.getName());
                                    noticeBoardFragment.setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                        @Override
                                        public void doCancel() {
                                            noticeBoardFragment.dismiss();

                                            new AsyncTask<Void, Void, ResultCode>() {

                                                @SuppressLint("WrongThread")
                                                @Override
                                                protected ResultCode doInBackground(Void... params) {
                                                    JSONObject json = new JSONObject();
                                                    try {
                                                        json.put("c", WancmsSDKAppService.gameid);
                                                        json.put("b", WancmsSDKAppService.agentid);
                                                        json.put("z", WancmsSDKAppService.userinfo.username);
                                                        json.put("tt", jsonObject.getString("id"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                    return GetDataImpl.getInstance(acontext).getNoticeBoardMsgChange(json.toString());
                                                }

                                                @Override
                                                protected void onPostExecute(ResultCode s) {
                                                    super.onPostExecute(s);
                                                    acontext.finish();
                                                    TrumpetActivity.setListener(loginListener);
                                                    TrumpetActivity.startSelf(acontext);
                                                }
                                            }.execute();
                                        }
                                    });
                                } else {
                                    // Inside the 24 h window, the announcement is skipped and
                                    // login goes straight on.
                                    acontext.finish();
                                    TrumpetActivity.setListener(loginListener);
                                    TrumpetActivity.startSelf(acontext);
                                    Log.e("####", "TrumpetActivity");
                                }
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
     * Swaps the companion panel for the normal account/password form without touching the quick
     * panel.
     */
    private void cutoverLogin() {
        quick_login_ll_all.setVisibility(View.GONE);
        rl_login.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in this order: empty username, empty password, CJK characters in either, then
     * connectivity. The first one that fails shows its toast and stops the login.
     */
    private void submitLogin(String username, String password) {

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(acontext, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pattern covers the range U+4E00 to U+9FA5, and find() rejects on any single match.
        // "abc中" is rejected, while "a_b" passes because only this range is checked.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");//中文
        if (p.matcher(username).find()) {
            Toast.makeText(acontext, "账号只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (p.matcher(password).find()) {
            Toast.makeText(acontext, "密码只能由英文或数字组成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkImpl.isNetWorkConneted(acontext)) {
            Toast.makeText(acontext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Building userInfo again also restarts the game-info and stored-account tasks that
        // initData starts.
        if (userInfo == null) {
            initData();
        }
        is_cut_login = false;
        login(username, password, false);

    }

    /**
     * Tapping the arrow while the popup is showing closes it. Otherwise the stored accounts are
     * reloaded and shown, but only when the DAO returns a list.
     */
    private void userselect(View v) {
        if (pw_select_user != null && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            if (userLoginInfos != null) userLoginInfos.clear();
            userLoginInfos = UserLoginInfoDao.getInstance(acontext).getUserLoginInfo();
            if (userLoginInfos != null) {
                if (pw_adapter == null) {
                    pw_adapter = new PwAdapter();
                }
                Logger.msg("isPortrait:" + isPortrait);
                int width;
                if (isPortrait) {
                    // Portrait uses the screen width minus 110 dp, and other orientations use the
                    // height minus 110 dp. For example, a 1080 px width at density 3 gives 1080 -
                    // 330 = 750 px.
                    width = DimensionUtil.getWidth(acontext) - DimensionUtil.dip2px(acontext, 110);
                } else {
                    width = DimensionUtil.getHeight(acontext) - DimensionUtil.dip2px(acontext, 110);
                }

                if (pw_select_user == null) {
                    View pwview = inflater.inflate(MResource.getIdByName(
                            acontext, "layout", "wancms_pw_list"), null);

                    ListView lv = pwview.findViewById(MResource
                            .getIdByName(acontext, "id", "lv_pw"));
                    lv.setCacheColorHint(0);
                    lv.setAdapter(pw_adapter);
                    // Picking an account copies its name into the field and both its name and
                    // password into userInfo. et_pwd is left unchanged.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            pw_select_user.dismiss();
                            userinfo_select = userLoginInfos.get(position);
                            et_username.setText(userinfo_select.username);
                            et_username.setEnabled(true);
                            userInfo.username = userinfo_select.username;
                            userInfo.password = userinfo_select.password;
                        }
                    });
                    pw_select_user = new PopupWindow(pwview, width,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A transparent background drawable is set on the focusable popup, which lets
                    // outside touches close it on older platform versions.
                    pw_select_user
                            .setBackgroundDrawable(new ColorDrawable(
                                    0x00000000));
                    pw_select_user.setContentView(pwview);
                } else {
                    pw_adapter.notifyDataSetChanged();
                }

                // The x offset of -width + 38 dp puts the popup's right edge 38 dp to the right of
                // the anchor's left edge. With width 750 px and 38 dp = 114 px, the popup starts
                // 636 px left of the anchor.
                pw_select_user.showAsDropDown(v,
                        -width + DimensionUtil.dip2px(acontext, 38), 0);
            }
        }
    }

    /**
     * Acts only while the quick panel is on screen. It stops the pending auto login and goes back
     * to the login form.
     */
    public void doBackPressed() {
        if (ll_quick_login.isShown()) {
            is_cut_login = true;
            showlogin();
        }
    }

    /**
     * Does nothing while isNoLogin is set. Otherwise it makes sure some auth code is stored,
     * putting in the fixed literal if it is empty, and then starts getAuthInfo.
     */
    public void getAppUserData() {
        if (!isNoLogin) {
            if (TextUtils.isEmpty(SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext))) {
                SaveUserInfoManager.getInstance(acontext).saveAuthCode("123", acontext);
            }
            getAuthInfo();
        }
    }

    /**
     * Without the companion package, the URL from UConstants.getJumpAppUrl2 opens with
     * ACTION_VIEW. With it, any running process of that package is killed first. Action 2 then
     * starts UConstants.jumpActivity with the game name, picture and auth code; any other action
     * starts the package's launch intent with an int actionId.
     */
    private void jumpAPP(int actionId) {
        if (Util.isAppInstalled(acontext, UConstants.packageName)) {
            if (Util.isRunning(acontext, UConstants.packageName)) {
                ActivityManager mActivityManager = (ActivityManager) acontext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(UConstants.packageName)) {
                        int pid = appProcess.pid;
                        android.os.Process.killProcess(pid);
                    }
                }
            }

            if (actionId == 2) {
                ComponentName componentName = new ComponentName(UConstants.packageName, UConstants.jumpActivity);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // This branch sends actionId as the String "1", while the other branch sends the
                // int passed in, so the receiver sees both types under the same key.
                intent.putExtra("actionId", "1");
                intent.putExtra("gamename", gameInfoResult.getData() == null ? null : gameInfoResult.getData().getGamename());
                intent.putExtra("pic", gameInfoResult.getData() == null ? null : gameInfoResult.getData().getPic1());
                intent.putExtra("authcode", userInfo.auth_code);
                Logger.msg("authcode:"+userInfo.auth_code);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK together with CLEAR_TASK starts the target in a fresh task and drops
                // that task's earlier activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                acontext.startActivity(intent);
            } else {
                //根据包名拉起应用，应用必须已存在设备中
                Intent intent = acontext.getPackageManager().getLaunchIntentForPackage(UConstants.packageName);
                /**
                 * 在跳转的intent中通过Bundle传递actionId
                 */
                Bundle bundle = new Bundle();
                bundle.putInt("actionId", actionId);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                acontext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri webUri = Uri.parse(UConstants.getInstance().getJumpAppUrl2());
            intent.setData(webUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            acontext.startActivity(intent);
        }
    }


    /**
     * The stored auth code is read on the main thread before the task starts, and the request
     * sends it as {"auth_code": ...}. Code 101 logs in with the returned username and password.
     * Code 100 hands off through jumpAPP(2). A null response or any other code does nothing more.
     */
    private void getAuthInfo() {
        final String authCodeSp = SaveUserInfoManager.getInstance(acontext).getAuthCode(acontext);
        new AsyncTask<Void, Void, ResultCode>() {

            @SuppressLint("WrongThread")
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    Log.e("入参", "autnLogin" + authCodeSp);
                    json.put("auth_code", authCodeSp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(acontext).auth_login(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode code) {
                super.onPostExecute(code);
                if (code != null) {

                    // 返回码 101 登录成功, 100 游客登录成功需切号
                    userInfo.auth_code = code.auth_code;
                    SaveUserInfoManager.getInstance(acontext).saveAuthCode(code.auth_code, acontext);
                    if (code.code == 101) {
                        // The quick panel is hidden because this login is not the delayed auto
                        // login.
                        ll_quick_login.setVisibility(View.GONE);
                        login(code.username, code.password, false);
                    } else if (code.code == 100) {

                        jumpAPP(2);
                    }
                }
            }
        }.execute();
    }

    @Override
    public View getContentView() {
        return content_view;
    }


    /**
     * The loading dialog is shown here and closed in VisitorLoginAsyTask.onPostExecute.
     */
    public void visitorLogin() {
        DialogUtil.showDialog(acontext, "正在登录...");
        new VisitorLoginAsyTask().execute();
    }

    /**
     * Posts the visitor JSON built from userInfo. On code 1 it publishes userInfo globally, starts
     * WancmsSDKAppService with "login_success", requests the notice board, and opens phone binding
     * when orderid is "1". This path skips checkOpenBind and the identity dialog.
     */
    public class VisitorLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildVisitorJson(acontext);
            return GetDataImpl.getInstance(acontext).visitorLogin(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg;
            int lcode;
            if (code != null) {
                lcode = code.code;
            } else {
                // A null response is reported with code 0 and a generic server-error message.
                lcode = 0;
            }
            if (code != null && code.code == 1) {
                userInfo.username = code.username;
                WancmsSDKAppService.userinfo = userInfo;

                Intent intent = new Intent(acontext, WancmsSDKAppService.class);
                intent.putExtra("login_success", "login_success");
                acontext.startService(intent);

                //获取公告
                getNoticeBoard();
                //判断是否需要绑定手机号
                if (code.orderid.equals("1")) {
                    Intent bindIntent = new Intent(acontext, PhoneBindingActivity.class);
                    bindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    acontext.startActivity(bindIntent);
                }
            } else {
                // After a failure the login form is shown again, the listener gets loginError, and
                // a toast shows the message.
                showlogin();
                if (code != null) {
                    msg = code.msg;
                } else {
                    msg = "服务器内部错误，请您联系客服";
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(lcode, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the account login built from userInfo. On code 1 it moves the account to the stored
     * list, publishes the user, server id and SDK URL, enables the float window, and continues
     * with checkOpenBind. On failure it reports loginError and shows a toast, leaving the panels
     * as they are.
     */
    public class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        private boolean isAutoLogin;

        public UserLoginAsyTask(boolean isAutoLogin) {
            this.isAutoLogin = isAutoLogin;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // The emulator check runs on the background thread, and its result is part of the
            // request JSON.
            userInfo.simulator = VerifyDevice.verify(acontext);
            Log.e("gameSdk", "isSuccess!!" + userInfo.simulator);

            // The agent is read again just before the request, so the current static value is
            // sent.
            userInfo.agent = WancmsSDKAppService.agentid;
            JSONObject json = userInfo.buildJson(acontext);
            return GetDataImpl.getInstance(acontext).login(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            // The loading dialog is closed only if it is showing, because auto login never opened
            // one.
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String msg;
            int lcode;
            if (code != null) {
                lcode = code.code;
            } else {
                lcode = 0;
            }
            if (code != null && code.code == 1) {
                // An existing entry with this name is deleted and saved again, so the DAO ends up
                // with one entry holding the new password.
                if (!UserLoginInfoDao.getInstance(acontext).findUserLoginInfoByName(code.username)) {
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(code.username, code.password);
                } else {
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(code.username);
                    UserLoginInfoDao.getInstance(acontext).saveUserLoginInfo(code.username, code.password);
                }
                // Publishes this same userInfo instance, then overwrites its name with the
                // server's username. That may differ from what was typed.
                WancmsSDKAppService.userinfo = userInfo;
                WancmsSDKAppService.userinfo.username = code.username;
                WancmsSDKAppService.serverid = code.severid;
                LoginMsgConfig.MAIN_URL = code.sdk_url;
                WancmsSDKAppService.isopenfloat = true;

                checkOpenBind(code);
            } else {
                if (code != null) {
                    msg = code.msg;
                } else {
                    msg = "服务器内部错误，请您联系客服";
                }
                LoginErrorMsg errorMsg = new LoginErrorMsg(lcode, msg);
                loginListener.loginError(errorMsg);
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the credentials into userInfo before either path reads them. A manual login shows the
     * loading dialog and runs at once. Auto login waits 2500 ms in the background and then runs
     * only if the form is still hidden and no switch was asked for. For example, tapping switch
     * account at 1.2 s sets is_cut_login, so nothing is sent.
     */
    public void login(String username, String password, boolean isAutoLogin) {
        userInfo.username = username;
        userInfo.password = password;
        if (!isAutoLogin) {
            DialogUtil.showDialog(acontext, "正在登录...");
            new UserLoginAsyTask(isAutoLogin).execute();
        } else {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Both conditions are checked on the main thread after the wait, so a switch
                    // made during the wait cancels the request.
                    if (rl_login.getVisibility() == View.GONE && !is_cut_login) {
                        new UserLoginAsyTask(isAutoLogin).execute();
                    }
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }
    }

    /**
     * 电话短信登录
     */
    private class MobileLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildRegisterJson();
            return GetDataImpl.getInstance(acontext).YzmRegister(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String msg;
            if (code != null) {
                if (code.code == 1) {
                    login(code.username, code.password, false);
                } else {
                    Toast.makeText(acontext, code.msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (code != null) {
                    msg = code.msg;
                } else {
                    msg = "服务器内部错误，请您联系客服";
                }
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Requests an SMS code for userInfo.phone. On success the countdown starts and a toast tells
     * the user to check their phone; on failure the server message is shown, or "参数错误" when it has
     * none.
     */
    private class GetIdentifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

        @Override
        protected ResultCode doInBackground(Void... params) {
            JSONObject json = userInfo.buildLoginIdentifyJson();
            return GetDataImpl.getInstance(acontext).getIdentifyCode(json.toString());
        }

        @Override
        protected void onPostExecute(ResultCode code) {
            super.onPostExecute(code);
            if (code.code == 1) {
                // A total of 60000 ms with a 1000 ms interval gives one button update per second
                // for 60 seconds.
                CountDownTimerUtils timer = new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000);
                timer.start();
                Toast.makeText(acontext, "获取验证码成功,请查看手机!", Toast.LENGTH_SHORT).show();
            } else {
                String msg = code.msg != null ? code.msg : "参数错误";
                Toast.makeText(acontext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Adapts userLoginInfos for the account popup. Each row shows a username and a delete button,
     * and deleting removes the entry from both the DAO and the list.
     */
    private class PwAdapter extends BaseAdapter {

        /**
         * Holds only the delete button of the row bound most recently; every row gets its own
         * listener in getView.
         */
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(MResource.getIdByName(acontext, "layout",
                        "wancms_pw_list_item"), null);
            }
            TextView textView = convertView.findViewById(MResource.getIdByName(acontext, "id", "tv_username"));
            iv_delete = convertView.findViewById(MResource.getIdByName(acontext, "id", "ib_delete"));
            // The listener is set again on every bind because rows are recycled, so it always
            // refers to the position this row now shows.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting the account now in the username field clears both the username and
                    // password fields.
                    if (et_username.getText().toString().trim().equals(userLoginInfos.get(position).username)) {
                        et_username.setText("");
                        et_pwd.setText("");
                    }
                    // The entry is removed from storage first, then from the list by position, and
                    // then the list is refreshed so that later positions shift down.
                    UserLoginInfoDao.getInstance(acontext).deleteUserLoginByName(userLoginInfos.get(position).username);
                    userLoginInfos.remove(position);
                    if (pw_adapter != null) {
                        pw_adapter.notifyDataSetChanged();
                    }
                }
            });
            textView.setText(userLoginInfos.get(position).username);

            return convertView;
        }

    }

    /**
     * Sets both login panels to half the screen width in landscape and four fifths in portrait.
     * The integer arithmetic multiplies first: 1920 gives 960, and 1081 gives 4324/5 = 864.
     */
    public void setLoginLayoutWidth(boolean isLandscape) {
        if (rl_login != null) {
            DisplayMetrics dm = acontext.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            if (isLandscape) {//横屏
                rl_login.getLayoutParams().width = width * 1 / 2;
                quick_login_ll_all.getLayoutParams().width = width * 1 / 2;
            } else {
                rl_login.getLayoutParams().width = width * 4 / 5;
                quick_login_ll_all.getLayoutParams().width = width * 4 / 5;
            }
        }
    }

    /**
     * Sends the agent id and this app's version name. A force_pupdate of 1 shows an update dialog
     * with empty callbacks that outside touches cannot close. Otherwise the login picture is
     * loaded into both icons, with the login drawable as placeholder and error image.
     */
    public void getNavigationBarIcon() {
        new AsyncTask<Void, Void, MainNavigationBarIcon>() {
            @Override
            protected MainNavigationBarIcon doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).getNavigationBarIcon(WancmsSDKAppService.agentid, getVersionName(acontext));
            }

            @Override
            protected void onPostExecute(MainNavigationBarIcon navigationBarIcon) {
                super.onPostExecute(navigationBarIcon);
                if (navigationBarIcon != null) {
                    if (navigationBarIcon.getData() != null) {
                        if (navigationBarIcon.getData().getForce_pupdate() == 1) {
                            UpdataDialog updataDialog = new UpdataDialog(acontext, new UpdataDialog.OnQuitAppListener() {
                                @Override
                                public void quitApp() {
                                }

                                @Override
                                public void updata() {

                                }
                            });
                            updataDialog.setCanceledOnTouchOutside(false);
                            updataDialog.show();
                        } else {
                            int loginId = MResource.getIdByName(acontext, "drawable", "wancms_login");
                            RequestOptions options = new RequestOptions().error(loginId).placeholder(loginId);

                            // The same picture goes into the form icon and the quick panel avatar,
                            // so both screens match.
                            Glide.with(acontext).load(navigationBarIcon.getData().getLogin_pic()).apply(options).into(login_iv_icon);
                            Glide.with(acontext).load(navigationBarIcon.getData().getLogin_pic()).apply(options).into(quick_login_iv_avatar);
                        }
                    }
                }
            }
        }.execute();
    }

    //获取当前版本名称
    private String getVersionName(Context context) {
        // If the package lookup throws NameNotFoundException, the empty string is returned as the
        // version.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }

    /**
     * Opens FloatWebActivity with the URL and title extras. NEW_TASK is added to the intent.
     */
    public void web(String t, String url) {
        Intent intent = new Intent(acontext, FloatWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title_general_purpose", t);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        acontext.startActivity(intent);
    }

    /**
     * Loads the "config" preferences into sp. Both outcomes of Util.isNox lead to getAppUserData,
     * so the check only adds whatever side effects isNox itself has.
     */
    public void isLoadUserLogin() {
        sp = acontext.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isNox = Util.isNox(acontext);
        if (isNox) {
            getAppUserData();
        } else {
            getAppUserData();
        }
    }

}
