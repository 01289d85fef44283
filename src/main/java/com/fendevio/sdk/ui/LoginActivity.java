/*
 * Runs the SDK's login screen. On creation it sets the screen orientation, starts the message
 * polling service and clears the static third-party login fields in BaseApplication. It then asks
 * for runtime permissions, and once they are settled it pushes a LoginView onto the base
 * activity's view stack. A single click listener pushes and pops the register, forgot-password and
 * agreement views on that stack. QQ results (onActivityResult and the listener) and WeChat
 * authorization (onResume) fill BaseApplication's static fields, and WeixinLoginAsyTask sends them
 * to the server. The task reports the outcome through the static loginlistener, which must be set
 * before this activity starts.
 */
package com.fendevio.sdk.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.LoginErrorMsg;
import com.fendevio.sdk.domain.LogincallBack;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.PermissionListener;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.domain.WancmsUserInfo;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.util.BaseApplication;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkManage;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.view.ForgetPwdView;
import com.fendevio.sdk.view.LoginView;
import com.fendevio.sdk.view.PrivacyAgreementView;
import com.fendevio.sdk.view.RegisterView;
import com.fendevio.sdk.view.UserAgreementView;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	/**
	 * Stays null until the permission step builds the view, so the back, configuration and resume
	 * handlers check for null before using it.
	 */
	private LoginView login = null;
	private ForgetPwdView forgetPwdView;
	private RegisterView register;
	/**
	 * Counts the resumes that found a saved LoginType; a WeChat authorization request is sent only
	 * while it is still 0.
	 */
	private int index = 0;

	private IWXAPI api;
	/**
	 * Static and set by the caller; the login, register and forgot-password views and the login
	 * task all report through it.
	 */
	public static OnLoginListener loginlistener;

	private WancmsUserInfo userinfo;
	public interface onRegisterBack {

		void toRegister();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, so the base setup already runs under it.
		setDirection();
		super.onCreate(savedInstanceState);
		startMessagePollingService();
		permission();   //权限检查
		// Clears values left by an earlier attempt, so the openid check in onResume cannot start a
		// server login with stale data.
		BaseApplication.openid=null;
		BaseApplication.unionid=null;
		BaseApplication.access_token=null;
		BaseApplication.expires_in=0;
		BaseApplication.headimgurl=null;
		BaseApplication.loginType=null;
		BaseApplication.nickname=null;
	}

	/**
	 * 权限检查
	 */
	private void permission() {
		Logger.msg("权限检查");
		String[] permissions = {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.RECEIVE_SMS};
		// If the call returns 0, the branch below builds the login view directly with device mode
		// 1; otherwise the listener callbacks build it.
		if (requestRunPermission(permissions, new PermissionListener() {
			public void onGranted() {
				// 已有所有权限
				WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
				Logger.msg("已获取所有权限");
				login = new LoginView(LoginActivity.this,loginlistener);
				login.setRegisterOnClick(onclick);
				pushView2Stack(login.getContentView());
			}

			@Override
			public void onDenied(List<String> deniedList) {
				// Only phone-state and storage denials are counted; an SMS denial just turns off
				// sms_flag.
				int deniedCount = 0;
				for (String denied : deniedList) {
					if (denied.equals(Manifest.permission.READ_PHONE_STATE)) {
						deniedCount++;
					}
					if (denied.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						deniedCount++;
					}
					if (denied.equals(Manifest.permission.RECEIVE_SMS)) {
						WancmsSDKAppService.sms_flag = false;
					}
					Logger.msg("被拒绝的权限："+denied);
				}
				// Mode is 3 when both counted permissions are denied, 1 when neither is, and with
				// exactly one the first denied entry decides: 2 for phone state, 4 otherwise. For
				// example, [WRITE_EXTERNAL_STORAGE] gives count 1 with a first entry other than
				// phone state, so mode 4; [RECEIVE_SMS] gives count 0 and mode 1.
				int mode;
				if (deniedCount == 2) {
					mode = 3;
				} else {
					mode = 1;
				}
				if (deniedCount == 1) {
					if (!deniedList.get(0).equals(Manifest.permission.READ_PHONE_STATE)) {
						mode = 4;
					} else {
						mode = 2;
					}
				}
				WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, mode);
				// Device data is still gathered first, but modes 3 and 4 close the activity
				// without ever showing a login view.
				if ((mode == 3)||(mode == 4)) {
					Toast.makeText(LoginActivity.this,"您必须同意读取存储卡权限，否则无法进入游戏！",Toast.LENGTH_SHORT).show();
					LoginActivity.this.finish();
				}else {
					login = new LoginView(LoginActivity.this,loginlistener);
					login.setRegisterOnClick(onclick);
					pushView2Stack(login
							.getContentView());
				}
			}
		}) == 0) {
			WancmsSDKAppService.dm = Util.getDeviceData(LoginActivity.this, 1);
			login = new LoginView(LoginActivity.this,loginlistener);
			login.setRegisterOnClick(onclick);
			pushView2Stack(login
					.getContentView());
		}
	}

	/**
	 * 设置横竖屏
	 */
	private void setDirection() {


		// On API 26 the orientation is left unspecified, whatever direction is configured.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}else{

			// "1" requests landscape and "2" portrait; any other value, including null, leaves the
			// orientation as it is.
			if("1".equals(WancmsSDKAppService.direction)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			if("2".equals(WancmsSDKAppService.direction)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * Every pushed view is given this same listener, so their buttons come back here. Ids are
	 * looked up by resource name on each click, and the first matching branch wins. The last else
	 * handles the one-click agreement link and the WeChat and QQ icons, which only show a toast.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register"))
					|| (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register_yzm"))) {
				register = new RegisterView(LoginActivity.this, loginlistener);
				// isMobileRegister is static, so it is set to false here to keep this new view
				// from inheriting mobile mode from an earlier one.
				register.isNormalRegister = true;
				RegisterView.isMobileRegister = false;
				pushView2Stack(register.getContentView());
				register.setOnClick(onclick);
			} else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "btn_forget")) {
				forgetPwdView = new ForgetPwdView(LoginActivity.this, loginlistener);
				pushView2Stack(forgetPwdView.getContentView());
				forgetPwdView.setOnClick(onclick);
			} else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "back31")) {
				// The back31, tv_cut and tv_back buttons all pop the top view and return to the
				// one beneath it.
				popViewFromStack();
			} else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_cut")) {
//				注册页面关闭按钮
				popViewFromStack();
			} else if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_back")) {
//				忘记密码 返回
				popViewFromStack();
			}else if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_aggrement")){
				UserAgreementView userAgreementView=new UserAgreementView(LoginActivity.this);
				pushView2Stack(userAgreementView.getContentView());
				userAgreementView.setBackOnclik(onclick);
			}else if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_privacy")){
				PrivacyAgreementView privacyAgreementView=new PrivacyAgreementView(LoginActivity.this);
				pushView2Stack(privacyAgreementView.getContentView());
				privacyAgreementView.setBackOnclik(onclick);
			}else if (v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_aggrement2")){
				UserAgreementView userAgreementView=new UserAgreementView(LoginActivity.this);
				pushView2Stack(userAgreementView.getContentView());
				userAgreementView.setBackOnclik(onclick);
			}else if (v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_privacy2")){
				PrivacyAgreementView privacyAgreementView=new PrivacyAgreementView(LoginActivity.this);
				pushView2Stack(privacyAgreementView.getContentView());
				privacyAgreementView.setBackOnclik(onclick);
			}else {
				if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_aggrement")){
					UserAgreementView userAgreementView=new UserAgreementView(LoginActivity.this);
					pushView2Stack(userAgreementView.getContentView());
					userAgreementView.setBackOnclik(onclick);
				} if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","tv_user_privacy")){
					PrivacyAgreementView privacyAgreementView=new PrivacyAgreementView(LoginActivity.this);
					pushView2Stack(privacyAgreementView.getContentView());
					privacyAgreementView.setBackOnclik(onclick);
				}
				if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","yijian_user_aggrement")){
					UserAgreementView userAgreementView=new UserAgreementView(LoginActivity.this);
					pushView2Stack(userAgreementView.getContentView());
					userAgreementView.setBackOnclik(onclick);
				}
				if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","iv_login_wechat")){
					Toast.makeText(LoginActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
				}
				if(v.getId()==MResource.getIdByName(LoginActivity.this,"id","iv_login_qq")){
					Toast.makeText(LoginActivity.this,"敬请期待",Toast.LENGTH_SHORT).show();
				}
			}

		}
	};

	private void startMessagePollingService() {
		// Started on every onCreate; the call is made regardless of whether the service is already
		// running.
		Intent intent = new Intent(this, MessagePollingService.class);
		startService(intent);
	}

	public boolean isQQClientAvailable(Context mContext) {
		// Walks every installed package and returns true at the first QQ or QQ Lite package name,
		// compared without case; it returns false when the list is null or has no match.
		final PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String packageName = pinfo.get(i).packageName;
				Logger.msg("pn = " + packageName);
				if (packageName.equalsIgnoreCase("com.tencent.qqlite")
						|| packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.msg("登陆获取结果" + requestCode + "  " + resultCode);
		// The 999, 998 and request-100 cases only toast or log, with no further login work.
		if (resultCode == 999) {
			Toast.makeText(LoginActivity.this, "授权登录", Toast.LENGTH_SHORT).show();
		}
		if (resultCode == 998) {
			Logger.msg("登陆获取结果" + requestCode + "返回" + resultCode);
		}
		if (requestCode == 100) {
			Logger.msg("登陆获取结果" + requestCode + "返回" + resultCode);
		}
		// QQ 登录请求
		if(requestCode==11101){
			// Results of the QQ request other than RESULT_OK are ignored.
			if(resultCode==RESULT_OK){
				// For a successful QQ result, the Tencent handlers pass the data to listener,
				// which stores openid and token and starts the unionid thread. The profile is then
				// fetched with mTencent's token, and its nickname and avatar are stored with login
				// type "qq" before the server login task starts.
				Tencent.onActivityResultData(requestCode, resultCode, data, listener);
				Tencent.handleResultData(data, listener);
				UserInfo userInfo=new UserInfo(this,mTencent.getQQToken());
				userInfo.getUserInfo(new IUiListener() {
					@Override
					public void onComplete(Object o) {
						try {
							JSONObject userInfo=(JSONObject)o;
							BaseApplication.nickname=userInfo.getString("nickname");
							BaseApplication.headimgurl=userInfo.getString("figureurl_qq_2");
							BaseApplication.loginType="qq";
							new WeixinLoginAsyTask().execute();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(UiError uiError) {
						Logger.msg("获取qq用户数据错误");
					}

					@Override
					public void onCancel() {
						Logger.msg("用户取消获取qq用户数据");
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Once the login view exists it handles back presses; before that, the default behaviour
		// applies.
		if (login != null) {
			login.doBackPressed();
		} else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Every value other than landscape, including undefined, is treated as portrait.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			if (login != null) {
				// Anything other than landscape, including undefined, sets isPortrait to true.
				login.isPortrait = false;
			}

		} else {
			// 竖屏
			if (login != null) {
				login.isPortrait = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.msg("onresume");
		// Reloads the saved user into the login view on every resume.
		if (login != null) {
			if (Util.isAppInstalled(this, UConstants.packageName)) {
				login.isLoadUserLogin();
			} else {
				login.isLoadUserLogin();
			}
		}

		// A WeChat or Sina login whose openid has already been stored goes straight to the server
		// login task.
		if(BaseApplication.openid!=null){
			if(BaseApplication.loginType=="weixin"){
				new WeixinLoginAsyTask().execute();
			}
			if(BaseApplication.loginType=="Sina"){
				new WeixinLoginAsyTask().execute();
			}
		}
		//微信登录
		if(SaveUserInfoManager.getInstance(this).get("LoginType")!=null){
			if(SaveUserInfoManager.getInstance(this).get("LoginType").equals("weixin")){
				if (api == null) {
					api = WXAPIFactory.createWXAPI(this, UConstants.WX_APP_ID, true);
				}
				if (!api.isWXAppInstalled()){
					Toast.makeText(LoginActivity.this,"请安装微信后再进行授权登录！",Toast.LENGTH_SHORT).show();
					return;
				}
				BaseApplication.loginType="weixin";
				if (index == 0) {
					api.registerApp(UConstants.WX_APP_ID);
					final SendAuth.Req req = new SendAuth.Req();
					// snsapi_userinfo asks for access to the user's profile, not just the openid.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					api.sendReq(req);
				}
			}
			index++;
		}
	}

	private Tencent mTencent;
	/**
	 * Reads openid, access_token and expires_in from the QQ response. A JSONException on any key
	 * skips the rest, including giving the token to mTencent.
	 */
	private IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			try {
				Logger.msg("qq第三方登录返回数据");
				BaseApplication.openid=((JSONObject) o).getString("openid");

				BaseApplication.access_token=((JSONObject) o).getString("access_token");
				BaseApplication.expires_in = ((JSONObject) o).getInt("expires_in");
				if(BaseApplication.access_token!=null){
					// The unionid lookup is a network call, so it runs on a separate thread
					// instead of the UI thread.
					thread = new Thread(downloadRun);
					thread.start();
				}
				Logger.msg("qq第三方登录openid="+BaseApplication.openid);
				// expires_in is read a second time as a string because that is the form
				// setAccessToken takes.
				mTencent.setAccessToken(BaseApplication.access_token, ((JSONObject) o).getString("expires_in"));
				mTencent.setOpenId(BaseApplication.openid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			Toast.makeText(LoginActivity.this, "登录错误"+uiError.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this, "用户取消了登录", Toast.LENGTH_SHORT).show();
		}
	};

	private Thread thread;
	public Runnable downloadRun = new Runnable() {
		@Override
		public void run() {
			QQGetUnionid();
		}
	};
	private void QQGetUnionid() {
		try {
			// Puts the URL-encoded token into the ACCESSTOKEN placeholder of the endpoint.
			String url=UConstants.GET_QQ_UNIONID.replace("ACCESSTOKEN", urlEnodeUTF8(BaseApplication.access_token));
			// Strips the "callback(" and ");" wrapper from the JSONP reply so the body can be
			// parsed as plain JSON.
			String data=NetworkManage.getInstance().doGetHttpResponse(url).replace("callback(","").replace(");","");
			Logger.msg("callback="+data);
			try {
				JSONObject jsondata=new JSONObject(data);
				// On a network or parse failure the error is only printed, and unionid stays as it
				// was, null after onCreate.
				BaseApplication.unionid=jsondata.getString("unionid");
				Logger.msg("unionid="+BaseApplication.unionid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the collected third-party fields to the server for QQ, WeChat and Sina logins alike,
	 * in the background, and handles the reply on the UI thread.
	 */
	private class WeixinLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {

		private JSONObject json;

		protected ResultCode doInBackground(Void... params) {
			if(BaseApplication.openid!=null){
				try {
					json=new JSONObject();
					json.put("g", BaseApplication.openid);//openid
					json.put("h", BaseApplication.access_token);//access_token
					json.put("m",BaseApplication.unionid);//unionid
					json.put("i", String.valueOf(BaseApplication.expires_in));//access_token过期时间
					json.put("j", BaseApplication.nickname);//昵称
					json.put("k", BaseApplication.headimgurl);//头像
					json.put("l", BaseApplication.loginType);

					// Stores the device field of the device data as a string under "c", while "e"
					// below stores the whole device-data object.
					json.put("c",String.valueOf(WancmsSDKAppService.dm.device));

					json.put("d", WancmsSDKAppService.gameid);
					json.put("e", WancmsSDKAppService.dm);
					json.put("f", WancmsSDKAppService.agentid);
					json.put("x", WancmsSDKAppService.appid);
				} catch (JSONException e) {
				}
			}
			// The request body is the JSON string built above, and the parsed server reply comes
			// back as a ResultCode.
			return GetDataImpl.getInstance(LoginActivity.this).WeixinLogin(json.toString());
		}

		protected void onPostExecute(ResultCode result) {
			super.onPostExecute(result);

			// A null result does nothing, so the activity stays open and the listener is never
			// called.
			if(result!=null){
				// Code 1 means success: LoginType is saved so the next resume can repeat WeChat
				// authorization, the static user and login flag are set, and logintime, sign and
				// username go to the listener before the activity closes.
				if (result.code == 1) {
					 userinfo = new WancmsUserInfo();
					 userinfo.username=result.username;
					SaveUserInfoManager.getInstance(LoginActivity.this).save("LoginType", BaseApplication.loginType);
					LogincallBack back = new LogincallBack();
					WancmsSDKAppService.userinfo = userinfo;
					WancmsSDKAppService.isLogin = true;
					back.logintime = result.logintime;
					back.sign = result.sign;
					back.username = result.username;
					loginlistener.loginSuccess(back);
					LoginActivity.this.finish();

				} else {
					// Any other code goes to loginError with the server's message, and the
					// activity stays open so the user can try again.
					LoginErrorMsg error = new LoginErrorMsg(result.code, result.msg);
					loginlistener.loginError(error);
					Toast.makeText(LoginActivity.this, "参数错误",
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

	/**
	 * Returns the UTF-8 form-encoded string; if encoding throws, the input comes back unchanged.
	 * Example: "a b+c" becomes "a+b%2Bc", since a space turns into '+' and '+' is escaped.
	 */
	public static String urlEnodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
