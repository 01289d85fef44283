/*
 * pay() checks the locally cached balance, then sends a chargeTTB request of type "djq" on a
 * background task. Back on the main thread it sets ChargeView.ischarge and reports to
 * ChargeActivity.paymentListener with the paid amount. It then starts WancmsSDKAppService with the
 * login_success extra and closes the payment screen, whatever the outcome.
 */
package com.fendevio.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.view.ChargeView;

/**
 * 代金券币支付（渠道2），在服务器上扣代金券币余额，按元计
 */
public class DzqFragment extends BaseFragment {


	public void pay() {
		// Compared only with the cached balance. For example, a balance of 5.0 and paymoney of 6.0
		// stops here with a toast and no request.
		if (WancmsSDKAppService.djq < paymoney) {
			Toast.makeText(ctx, "代金券币不足无法支付", Toast.LENGTH_LONG).show();
			return;
		}
		DialogUtil.showDialog(activity, "正在充值中...");
		new AsyncTask<Void, Void, ResultCode>() {
			@Override
			protected ResultCode doInBackground(Void... params) {
				return GetDataImpl.getInstance(ctx).chargeTTB("djq",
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
				// Errors from dismissing are only logged, so the result is still reported.
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (code.code == 1) {
					ChargeView.ischarge = true;
					PaymentCallbackInfo info = new PaymentCallbackInfo();
					info.money = paymoney;
					info.msg = "代金券币支付成功";
					ChargeActivity.paymentListener.paymentSuccess(info);
				} else {
					ChargeView.ischarge = false;
					PaymentErrorMsg msg = new PaymentErrorMsg();
					msg.code = -1;
					msg.msg = "充值失败";
					msg.money = paymoney;
					ChargeActivity.paymentListener.paymentError(msg);
				}
				// 刷新平台币和代金券币余额
				Intent mIntentService = new Intent(ctx, WancmsSDKAppService.class);
				mIntentService.putExtra("login_success", "login_success");
				// Sent after success and after failure alike.
				ctx.startService(mIntentService);
				// Closes the payment screen after any attempt that reached the server.
				activity.finish();
			}
		}.execute();
	}
}
