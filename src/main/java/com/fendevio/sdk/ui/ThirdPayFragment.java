package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.SaveUserInfoManager;

/**
 * 第三方（支付宝/微信）H5支付：在服务器下单，WebActivity2打开返回的支付页，
 * 离开支付页后由WaitConfirmationActivity轮询支付结果
 */
abstract class ThirdPayFragment extends BaseFragment {

	private final String paytype;
	private final String title;
	private final boolean isVx;

	private Activity context;
	private String roleid, serverid, productname, productdesc, fcallbackurl, attach;
	private double discount = 1.0;

	/**
	 * @param paytype 渠道id
	 * @param title 支付页标题
	 * @param isVx 微信支付，等待页显示微信的确认按钮
	 */
	ThirdPayFragment(String paytype, String title, boolean isVx) {
		this.paytype = paytype;
		this.title = title;
		this.isVx = isVx;
	}

	public void pay() {
		DialogUtil.showDialog(context, "正在创建订单...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).createOrder(paytype,
						paymoney,
						discount, cost_price,
						SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil
								: SaveUserInfoManager.getInstance(ctx).get("imei"),
						WancmsSDKAppService.appid,
						WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username,
						WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, WancmsSDKAppService.gameid,
						productname, productdesc, attach, fcallbackurl, cid);
			}

			@Override
			protected void onPostExecute(ResultCode code) {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (code.code == 1) {
					Intent wait = new Intent(ctx, WaitConfirmationActivity.class);
					if (isVx) {
						wait.putExtra("isVx", true);
					}
					Intent web = new Intent(ctx, WebActivity2.class);
					web.putExtra("urlKey", code.url);
					web.putExtra("titleKey", title);
					// 支付页在上，关闭支付页后回到等待确认页
					ctx.startActivities(new Intent[] { wait, web });
					context.finish();
				} else {
					Toast.makeText(ctx, code.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 订单参数取自ChargeView写进活动intent的值；paymoney为应付金额（元）
	 */
	public void setContext(Activity activity) {
		context = activity;
		ctx = activity;
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		discount = intent.getDoubleExtra("discount", 1.0);
		cost_price = intent.getDoubleExtra("money", 0d) * 10;
		paymoney = intent.getDoubleExtra("paymoney", 0d);
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}
}
