/*
 * Serves as the single entry point a game calls into. One lazily built instance reads an
 * environment value from the manifest, starts three services, sets up crash logging, the install
 * channel and an accelerometer listener, then offers login, role reporting, the floating window,
 * payment, an ad popup and logout. Network calls run in AsyncTask background methods through
 * GetDataImpl, and their results are handled on the UI thread in onPostExecute. Login state, user
 * info, channel and orientation sit in static fields of WancmsSDKAppService shared with other
 * classes, so most public methods check WancmsSDKAppService.isLogin first. Payment fetches a
 * discount first and may detour through a real-name dialog before ChargeActivity opens.
 */
package com.fendevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fendevio.sdk.alianalytics.BtBoxMtaAnalytics;
import com.fendevio.sdk.config.FloatDetailedConfig;
import com.fendevio.sdk.config.LoginMsgConfig;
import com.fendevio.sdk.db.UserLoginInfoDao;
import com.fendevio.sdk.domain.BaseResult;
import com.fendevio.sdk.domain.LogoutcallBack;
import com.fendevio.sdk.domain.MainNavigationBarIcon;
import com.fendevio.sdk.domain.OnLoginListener;
import com.fendevio.sdk.domain.OnLogoutListener;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.domain.OpenWindowResult;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.floatwindow.FloatViewImpl;
import com.fendevio.sdk.floatwindow.FloatWindowManager;
import com.fendevio.sdk.service.AntiAddictionService;
import com.fendevio.sdk.service.MessagePollingService;
import com.fendevio.sdk.ui.ChargeActivity;
import com.fendevio.sdk.ui.FloatDetailed;
import com.fendevio.sdk.ui.LoginActivity;
import com.fendevio.sdk.ui.SignOutDialog;
import com.fendevio.sdk.util.CrashHandler;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.Logger;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.util.NetworkImpl;
import com.fendevio.sdk.util.OrientationSensorListener;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.util.ThreadPoolManager;
import com.fendevio.sdk.util.UConstants;
import com.fendevio.sdk.util.Util;
import com.fendevio.sdk.widget.dialog.RealNameDialog;
import com.fendevio.sdk.widget.dialog.RealNameDialog2;
import com.fendevio.sdk.widget.dialog.UpdataDialog;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单机sdk接口实现
 */
public class WancmsSDKManager {
	/**
	 * Starts at 1 and is overwritten with the server discount in showPay or bindVerified; a null
	 * discount response resets it to 1.
	 */
	private double discount=1d;
	/**
	 * Rebuilt on each successful payment path, so it only holds the most recent payment intent.
	 */
	private Intent pay_int;//支付intent
	/**
	 * Set once, in getInstance, just before construction; later getInstance calls with other
	 * contexts leave it unchanged.
	 */
	private static Context acontext;
	private static WancmsSDKManager instance;
	private SensorManager sm;//屏幕方向监听
	private Sensor sensor;//屏幕方向传感器
	private OrientationSensorListener listener;//屏幕方向监听
	RealNameDialog2 			realNameDialog;
	/**
	 * Field initializers run before the constructor body and getInstance has already stored
	 * acontext, so this is the context from the first getInstance call cast to Activity; that
	 * context must therefore be an Activity.
	 */
	public Activity       activity = (Activity) WancmsSDKManager.acontext;
	public OnLoginListener loginlist;
	private OnLogoutListener logoutlistener;
	/**
	 * Lets showFloatView schedule the ad popup only on its first logged-in call for this instance.
	 */
	boolean isShowOpenWindow = true;

	/**
	 * The environment is resolved and passed to UConstants before any service is started or any
	 * request is queued in init.
	 */
	private WancmsSDKManager(Context context) {
		int environment;//接口切换调用
		try {
			//从androidmanifest.xml中获取环境参数
			ApplicationInfo aInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key, or any exception during the lookup, falls back to environment 0.
			if(aInfo.metaData.containsKey("WANCMS_ENVIRONMENT")){
				environment = aInfo.metaData.getInt("WANCMS_ENVIRONMENT");
			}else{
				environment=0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			environment=0;
		}
		UConstants.getInstance().init(environment);

		WancmsSDKAppService.startService(context);
		AntiAddictionService.startAntiAddictionService(context);
		MessagePollingService.startMessagePollingService(context);
		init();
		//设置平台渠道
		initShareInstallWeb();
		// Uses WancmsSDKAppService.direction as it stands at construction time.
		setDirection(activity);
		sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener=new OrientationSensorListener();
		// SENSOR_DELAY_UI delivers accelerometer readings to OrientationSensorListener at a rate
		// suited to UI updates.
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	//sdk对外接口调用
	public static WancmsSDKManager getInstance(Context context) {
		// Only the first call builds the instance; later calls return it and ignore their context
		// argument.
		if (instance == null) {
			acontext=context;
			instance = new WancmsSDKManager(context);
		}
		return instance;
	}

	/**
	 * 判断是否开启横竖屏切换
	 */
	public void checkHorizontalAndVertical(Context context){
		FloatWindowManager.getInstance().checkHorizontalAndVertical(context);
	}

	private void init() {
		//异常日志保存
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(acontext, "");
		// Game and app ids are read synchronously before the background lookup is queued.
		Util.getGameAndAppId(acontext);

		// The support-contact lookup goes to the shared thread pool so the constructor does not
		// wait on the network.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				//获取客服电话和QQ
				GetDataImpl.getInstance(acontext).getTelAndQQ();
			}
		});
		//MTA 统计重要事件
		BtBoxMtaAnalytics.getInstance().init(activity);
	}
	/**
	 * 平台安装渠道获取接口
	 */
	private void initShareInstallWeb() {
		//先本地获取上次保存的渠道号
		String channel = SaveUserInfoManager.getInstance(activity).getAppChannel(activity);
		// The saved channel is applied right away so requests made before ShareInstall replies
		// already carry it; a non-empty channel in the reply overwrites it and is persisted.
		if (!TextUtils.isEmpty(channel)) {
			WancmsSDKAppService.agentid = channel;
			WancmsSDKAppService.appChannel = channel;
		}
		ShareInstall.getInstance().init(activity.getApplicationContext());
		ShareInstall.getInstance().getInfo(activity.getIntent(),
				new AppGetInfoListener() {
					@Override
					public void onGetInfoFinish(String data) {
						// 例如app跳转的页面连接中带有指定参数， 可以在这里取出渠道，进行相应处理
						try {
							// Data that is not valid JSON throws JSONException, which is logged,
							// and the channel fields are left as they were.
							JSONObject js = new JSONObject(data);
							String channel = js.optString("channel");
							if (!TextUtils.isEmpty(channel)) {
								WancmsSDKAppService.agentid = channel;
								WancmsSDKAppService.appChannel = channel;
								SaveUserInfoManager.getInstance(activity).saveAppChannel(activity,channel);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * app版本号获取
	 * @param context
	 * @return
	 */

	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		// Stays empty when the package lookup fails; the version request then sends an empty
		// string.
		String version = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * app执行方向调整
	 * 制定参数:1，横屏；2，竖屏
	 */
	private static void setDirection(Activity activity){
		// "1" forces landscape, "2" forces portrait; any other value leaves the orientation
		// untouched.
		if("1".equals(WancmsSDKAppService.direction)){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if("2".equals(WancmsSDKAppService.direction)){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * 显示弹窗
	 * @param context
	 * @param listener
	 */
	public void showdialog(Context context, SignOutDialog.OnQuitAppListener listener)
	{
		SignOutDialog dialog = new SignOutDialog(context, listener);//弹窗定制
		//点击外部不消失
		dialog.setCanceledOnTouchOutside(false);
		//显示弹窗
		dialog.show();
	}

	/**
	 * 显示登录
	 * @param context
	 * @param isShowQuikLogin
	 * @param loginlistener
	 */
	public void showLogin(Context context, boolean isShowQuikLogin, OnLoginListener loginlistener) {
		//保存登陆回调接口
		LoginActivity.loginlistener = loginlistener;
		// The listener is stored both here and in LoginActivity's static field, but LoginActivity
		// only opens after the update check in getNavigationBarIcon completes.
		this.loginlist = loginlistener;
		//获取导航图标
		getNavigationBarIcon(context,isShowQuikLogin);
	}

	/**
	 * 获取导航图标
	 * @param context
	 */
	public void getNavigationBarIcon(final Context context,final boolean isShowQuikLogin){

		// The update check decides whether login opens at all: a forced update shows UpdataDialog
		// instead, and a null response or null data opens nothing.
		new AsyncTask<Void, Void, MainNavigationBarIcon>(){

			@Override
			protected MainNavigationBarIcon doInBackground(Void... params) {
				return GetDataImpl.getInstance(acontext).getNavigationBarIcon(WancmsSDKAppService.agentid,getVersionName(acontext));
			}
			@Override
			protected void onPostExecute(MainNavigationBarIcon data) {
				super.onPostExecute(data);
				if(data!=null&&data.getData()!=null){
					// With Force_pupdate equal to 1, the dialog's quit choice opens app_url and
					// its update choice opens game_url, both through ACTION_VIEW.
					if(data.getData().getForce_pupdate()==1){
						//整包更新
						UpdataDialog updataDialog=new UpdataDialog(acontext,new UpdataDialog.OnQuitAppListener() {
							@Override
							public void quitApp() {
								//退出接口

								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(data.getData().getApp_url());
								intent.setData(content_url);
								context.startActivity(intent);
							}

							@Override
							public void updata() {
								//更新接口
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri.parse(data.getData().getGame_url());
								intent.setData(content_url);
								context.startActivity(intent);
							}
						});
						updataDialog.setCanceledOnTouchOutside(false);
						updataDialog.show();
					}else{
						// Offline, login still opens, but with quick login forced off and a toast
						// shown first.
						if (NetworkImpl.isNetWorkConneted(context)) {
							Intent login = new Intent(context, LoginActivity.class);
							login.putExtra("isShowQuikLogin", isShowQuikLogin);

							// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not
							// an Activity.
							login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(login);
						} else {
							Toast.makeText(acontext, "网络连接错误，请检查查网络连接!", Toast.LENGTH_SHORT).show();
							Intent login = new Intent(context, LoginActivity.class);
							login.putExtra("isShowQuikLogin", false);
							login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(login);
						}
					}
				}
			}
		}.execute();
	}

	/**
	 * 角色信息提交
	 * @param context
	 * @param roleId			角色id
	 * @param roleName			角色名称
	 * @param roleLevel			角色等级		等级传中文 例：1转
	 * @param serverId			服务器id
	 * @param serverName		服务器名称
	 */
	public void setRoleDate(final Context context, final String roleId, final String roleName, final String roleLevel, final String serverId, final String serverName,final JSONObject ext) {
		// The role is reported only while logged in; otherwise a toast is shown and no request is
		// made.
		if(WancmsSDKAppService.isLogin){
			new AsyncTask<Void, Void, JSONObject>(){

				@Override
				protected JSONObject doInBackground(Void... params) {
					return GetDataImpl.getInstance(context).setRoleDate(roleId,roleName,roleLevel,serverId,serverName,ext);
				}

				@Override
				protected void onPostExecute(JSONObject result) {
					Logger.msg("设置角色信息返回onPostExecute:::"+result.toString());
					try {
						// Only code 1 is logged as success; other codes pass silently, and a
						// missing code throws JSONException, which is logged.
						if(result.getInt("code")==1){
							Logger.msg("角色信息设置成功!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}.execute();
		}else{
			Toast.makeText(context, "请先登录!", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 显示浮点
	 * @param onLogoutListener
	 * @param activity
	 */
	public void showFloatView(OnLogoutListener onLogoutListener, Activity activity) {
		// The flag is set before the login check, so it becomes true even when no float window is
		// shown.
		WancmsSDKAppService.noclosefloat = true;
		//判断登陆状态
		if(WancmsSDKAppService.isLogin){
			Logger.msg("浮点启动");
			// A stored true hides the red prompt dot; false shows it.
			if(SaveUserInfoManager.getInstance(activity).getFloatRed(activity)){
				MessagePollingService.getInstance().setImageViewPromptHide();
			}else{
				MessagePollingService.getInstance().setImageViewPrompt();
			}

			//保存切换账号接口
			logoutlistener = onLogoutListener;
			FloatViewImpl.logoutlistener = logoutlistener;
			FloatWindowManager.getInstance().applyOrShowFloatWindow(activity);
			// The ad popup is scheduled on the first logged-in call only; later calls just show
			// the float window.
			if(isShowOpenWindow){
				showOpenWindow(activity);
				isShowOpenWindow=false;
			}
		}
	}

	/**
	 * 移除浮点
	 */
	public void removeFloatView() {
		//设置是否隐藏悬浮窗
		WancmsSDKAppService.noclosefloat = false;
		// The flag is cleared before hiding, which lets recycle reuse this method to close the
		// float window.
		FloatWindowManager.getInstance().inAppHideFloat();
	}


	/**
	 * 支付弹窗
	 * @param context
	 * @param roleid    游戏角色id
	 * @param amount    支付金额
	 * @param serverid  服务器id
	 * @param productname  商品名称
	 * @param productdesc  商品描述
	 * @param attach  区分商品标识
	 * @param listener  支付回调接口
	 */
	public void showPay(final Context context, final String roleid, String amount, final String serverid,
						final String productname, final String productdesc,final String attach, final OnPaymentListener listener) {
		// Checks run in order: network, then login, then amount format; each failure shows a toast
		// and stops.
		if(!NetworkImpl.isNetWorkConneted(context)){
			Toast.makeText(acontext,"网络连接错误，请检查查网络连接!",Toast.LENGTH_SHORT).show();
		}else{
			//判断登陆状态
			if(!WancmsSDKAppService.isLogin){
				Toast.makeText(acontext,"请先登录!",Toast.LENGTH_SHORT).show();
				return;
			}
			// The amount may contain only digits and at most one dot, for example "6" or "6.00".
			// A minus sign, spaces, a currency sign, a lone dot or a second dot are rejected
			// with a toast.
			if(amount==null || "".equals(amount)|| !amount.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+")){
				Toast.makeText(acontext,"请输入金额,金额为数字",Toast.LENGTH_SHORT).show();
				return;
			}

			// Both forms the pattern allows parse here, e.g. "6." gives 6.0 and ".5" gives 0.5.
			final double moneys = Double.parseDouble(amount);
			// The discount response picks the flow: code 1 pays directly, -51 asks for real-name
			// details, -52 only shows a toast.
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					return GetDataImpl.getInstance(context).payDiscount();
				}

				@Override
				protected void onPostExecute(final ResultCode result) {
					// A null response opens nothing and never calls the payment listener.
					if (result == null) {
						discount=1d;
						return;
					}
					//获取折扣信息
					// 返回 0 失败; 1 成功;
					// 返回 -51，请进行实名认证; -52，未成年人不可支付;
					if (result.code== 1) {
						Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
						discount=result.discount;
						// Discount and the parsed amount travel as separate extras; ChargeActivity
						// reads them and later reports through the static paymentListener.
						pay_int = new Intent(context, ChargeActivity.class);
						ChargeActivity.paymentListener = listener;
						pay_int.putExtra("discount", discount);
						pay_int.putExtra("roleid", roleid);
						pay_int.putExtra("money", moneys);
						pay_int.putExtra("serverid", serverid);
						pay_int.putExtra("productname", productname);
						pay_int.putExtra("productdesc", productdesc);
						pay_int.putExtra("attach", attach);
						pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(pay_int);
					} else if(result.code==-51){
						Toast.makeText(acontext, "支付前请实名认证",Toast.LENGTH_SHORT).show();
						// submit reads the realNameDialog field when it is clicked, so it dismisses
						// the dialog that is current at that moment.
						realNameDialog = new RealNameDialog2(context, new RealNameDialog.RealNameListener() {
							@Override
							public void submit(String realName, String identification) {
								//实名接口
									bindVerified(realName, identification, realNameDialog, "1",result, listener,roleid,moneys,serverid,productname,productdesc,attach);
							}
							@Override
							public void cancel() {
								//取消接口
							}
						});
						//点击外部不消失
						realNameDialog.setCanceledOnTouchOutside(false);
						realNameDialog.show();
					}else if(result.code==-52){
						Toast.makeText(acontext, "未成年人不可支付",Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}

	}

	/**
	 * 实名信息绑定
	 * @param realname
	 * @param idcard
	 * @param dialog
	 * @param verifyType
	 */
	private void bindVerified(final String realname, final String idcard, final RealNameDialog2 dialog, final String verifyType, final ResultCode result, final OnPaymentListener listener, final String roleid, final double moneys, final String serverid, final String productname, final String productdesc, final String attach) {
		// Submits the real-name details, then on code "1" closes the dialog and opens
		// ChargeActivity with the discount from the earlier -51 response and the same extras as
		// showPay.
		new AsyncTask<Void, Void, BaseResult>() {
			@SuppressLint("WrongThread")
			@Override
			protected BaseResult doInBackground(Void... params) {
				// The current username is what is sent as the token.
				String authtoken = WancmsSDKAppService.userinfo.username;
				return GetDataImpl.getInstance(acontext)
						.bindVerified(authtoken, realname, idcard);
			}
			@Override
			protected void onPostExecute(final BaseResult bindResult) {
				super.onPostExecute(bindResult);

				// A null result leaves the dialog open and shows nothing, so the user can submit
				// again.
				if (bindResult != null) {
					if ("1".equals(bindResult.getCode())) {
						dialog.dismiss();
						Logger.msg("获取折扣信息返回onPostExecute:::" + result.discount);
						discount=result.discount;
						// acontext is used here rather than the caller's context, so the payment
						// screen starts from the context stored at first getInstance.
						pay_int = new Intent(acontext, ChargeActivity.class);
						ChargeActivity.paymentListener = listener;
						pay_int.putExtra("discount", discount);
						pay_int.putExtra("roleid", roleid);
						pay_int.putExtra("money", moneys);
						pay_int.putExtra("serverid", serverid);
						pay_int.putExtra("productname", productname);
						pay_int.putExtra("productdesc", productdesc);
						pay_int.putExtra("attach", attach);
						pay_int.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						acontext.startActivity(pay_int);
					} else {
						Toast.makeText(acontext, bindResult.getMsg(),Toast.LENGTH_LONG).show();
					}
				}

			}
		}.execute();
	}

	/**
	 * 跳转浮点详情
	 * @param game_card
	 */
	public void jumpFloatDetailed(String game_card) {
		// The static flag is set to true before every jump, and FloatDetailed receives the stored
		// activity rather than a caller's.
		FloatDetailedConfig.FLOAT_DETAILED_INTO_WEB_URL_DIALOG=true;
		FloatDetailed.jumpFloatDetailed(activity,game_card);
	}
	/**
	 * 弹窗活动活动跳转
	 * @param activityUrl
	 */
	private void jumpOpenNewWindow(String activityUrl){
		// Opens the URL in whatever app handles ACTION_VIEW for it.
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(activityUrl);
		intent.setData(content_url);
		activity.startActivity(intent);
	}

	/**
	 * 显示活动广告弹窗
	 * @param activity
	 */
	public void showOpenWindow(Activity activity){
		// The popup is scheduled only when MAIN_URL has been loaded and its huodong_status is "1".
		if(LoginMsgConfig.MAIN_URL!=null&&"1".equals(LoginMsgConfig.MAIN_URL.getHuodong_status())){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//延时线程
						int time = 10*1000;
						if(LoginMsgConfig.MAIN_URL!=null&&LoginMsgConfig.MAIN_URL.getHuodong_time()>0){
							time = LoginMsgConfig.MAIN_URL.getHuodong_time()*1000;
						}
						// The wait runs on a plain thread so the UI thread is not blocked.
						Thread.sleep(time);
						getOpenWindowData();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	/**
	 * 获取活动广告数据请求
	 */
	private void getOpenWindowData() {
		// The username and game id are captured when the request starts, before the background
		// call.
		final String username = WancmsSDKAppService.userinfo.username;
		final String gameID = WancmsSDKAppService.gameid;
		new AsyncTask<Void, Void, OpenWindowResult>() {
			@Override
			protected OpenWindowResult doInBackground(Void... params) {
				OpenWindowResult data = null;
				try {
					data = GetDataImpl.getInstance(activity).getOpenWindow(username,gameID);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return data;
			}
			@Override
			protected void onPostExecute(final OpenWindowResult result) {
				super.onPostExecute(result);
				if(result!=null){
					//判断是否需要弹窗
					long time=SaveUserInfoManager.getInstance(acontext).getAdTime(acontext);
					long nowTime=System.currentTimeMillis();
					long timeDifference=nowTime-time;
					String timeName=SaveUserInfoManager.getInstance(acontext).getAdTimeUsername(acontext);
					//判断24小时是否弹出一次&&判断是否第一次登陆
					if(timeDifference>=24*60*60*1000L||TextUtils.isEmpty(timeName)||(!TextUtils.isEmpty(timeName)&&!WancmsSDKAppService.userinfo.username.equals(timeName))) {
						//保存弹窗时间
						SaveUserInfoManager.getInstance(acontext).saveAdTime(nowTime,WancmsSDKAppService.userinfo.username,acontext);
						showOpenWindowDialog(result);
					}
				}
			}
		}.execute();
	}

	/**
	 * 退出游戏
	 * @param context    退出来源页面
	 * 注意：游戏退出会调用回收游戏平台资源
	 */
	public void recycle(final Context context) {
		Logger.msg("lcsdk:::start>>>>>>>>>回收资源");
		// The exit time is kept as a local "yyyy-MM-dd HH:mm:ss" string and saved below with the
		// username.
		String logout_time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));//退出时间
		// Logged in, this takes the current username or ""; otherwise the last stored login's
		// username or "". It is never null, so the check below always passes.
		final String username = WancmsSDKAppService.isLogin ? (WancmsSDKAppService.userinfo.username!=null ? WancmsSDKAppService.userinfo.username : "")
				: (UserLoginInfoDao.getInstance(context).getUserInfoLast()!=null ? UserLoginInfoDao.getInstance(context).getUserInfoLast().username : "");
		if(username!=null){
			// The logout record is saved under "logout_time" only when a username was found.
			if(!username.equals("")){
				//保存离开时间
				JSONObject json=new JSONObject();
				try {
					json.put("username", username);
					json.put("time",logout_time);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SaveUserInfoManager.getInstance(context).save("logout_time",json.toString());
			}
			// The server logout runs only when user info exists; after it returns, login is
			// cleared, the float window is hidden, the app service is stopped and the logout
			// listener is told.
			if(WancmsSDKAppService.userinfo != null){
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						//账户信息
						JSONObject userJson = WancmsSDKAppService.userinfo.outInfoToJson();
						GetDataImpl.getInstance(context).loginOut(userJson.toString());
						return null;
					}
					@Override
					protected void onPostExecute(Void v) {
						super.onPostExecute(v);
						//设置登陆状态
						WancmsSDKAppService.isLogin=false;
						//关闭浮点
						removeFloatView();
						//App退出服务
						Intent serviceIntent = new Intent(context, WancmsSDKAppService.class);
						context.stopService(serviceIntent);
						// logoutlistener is only set by showFloatView, so without an earlier
						// showFloatView call no callback fires.
						if(logoutlistener != null){
							LogoutcallBack logoutcall = new LogoutcallBack();
							logoutcall.username = username;
							Log.e("lcsdk::::","切换账号成功>>>>>>>>>>>>>>,执行退出回调:logoutlistener::::"+logoutlistener.toString());
							logoutlistener.logoutSuccess(logoutcall);
						}
					}
				}.execute();
			}
		}
	}

	/**
	 * 显示广告弹窗
	 * @param result
	 */
	private void showOpenWindowDialog(final OpenWindowResult result) {
		// The style, layout and view ids are looked up by name through MResource, not through
		// generated R constants.
		final Dialog dialog = new Dialog(activity, MResource.getIdByName(activity, "style","MyDialog"));

		final View v = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout","dialog_open_window"), null);
		ImageView image=v.findViewById(MResource.getIdByName(activity, "id","image"));
		ImageView iv_cancel=v.findViewById(MResource.getIdByName(activity, "id","iv_cancel"));
		// The image loads only when data is present; the click handler checks the same thing
		// before jumping.
		if(result!=null&&result.getData()!=null){
			//加载广告图片
			Glide.with(activity).load(result.getData().getAc_img()).into(image);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入广告活动
				if(result != null &&result.getData()!=null){
					String url = result.getData().getAc_url();
					jumpFloatDetailed(url);
					dialog.dismiss();
				}
			}
		});
		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏弹窗
				dialog.dismiss();
			}
		});
		// The window is centred and sized to its content before it is shown.
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Android requires requestWindowFeature before content is set, so this must come ahead of
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		// Cancelable, so the back key also closes the popup.
		dialog.setCancelable(true);
		dialog.show();
	}
}
