/*
 * pay() shows a progress dialog and calls createOrder on a background task, using this channel's
 * type and the order fields from BaseFragment. On success it starts the wait page and the pay page
 * together, passing the returned URL and the title, and finishes the payment screen. On failure it
 * only shows the server's message and stays open for another try.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;

/**
 * 第三方（支付宝/微信）H5支付：在服务器下单，WebActivity2打开返回的支付页，
 * 离开支付页后由WaitConfirmationActivity轮询支付结果
 */
abstract class ThirdPayFragment extends BaseFragment {

	/**
	 * Final and set by the subclass constructor, so each instance is bound to one channel.
	 */
	private final String paytype;
	private final String title;
	private final boolean isVx;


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
		DialogUtil.showDialog(activity, "正在创建订单...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).createOrder(paytype,
						paymoney,
						discount, cost_price,
						imei(),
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
						// Added only for WeChat channels; for the others the extra is absent.
						wait.putExtra("isVx", true);
					}
					Intent web = new Intent(ctx, WebActivity2.class);
					web.putExtra("urlKey", code.url);
					web.putExtra("titleKey", title);
					// 支付页在上，关闭支付页后回到等待确认页
					ctx.startActivities(new Intent[] { wait, web });
					// No payment listener is called here, unlike in DzqFragment.
					activity.finish();
				} else {
					Toast.makeText(ctx, code.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
