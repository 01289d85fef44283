/*
 * Pays for an in-game order with the platform balance held in WancmsSDKAppService.ttb, and
 * refreshes that balance on request. setContext must run first: it stores the host activity and
 * reads the order fields from its intent. setdata then supplies the channel id and amount. The pay
 * button checks the displayed price against the balance before charging, while pay() charges
 * directly. Both report to ChargeActivity.paymentListener, set ChargeView.ischarge, restart
 * WancmsSDKAppService with a login_success extra and finish the activity. Balance refreshes are
 * throttled to one per three seconds.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.PaymentCallbackInfo;
import com.fendevio.sdk.domain.PaymentErrorMsg;
import com.fendevio.sdk.domain.ResultCode;
import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.GetDataImpl;
import com.fendevio.sdk.util.NumerUtil;
import com.fendevio.sdk.util.SaveUserInfoManager;
import com.fendevio.sdk.view.ChargeView;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBFragment extends BaseFragment implements View.OnClickListener{

	private TextView tv_yuan;
	private TextView tv_ttb_count,tv_gold_count;
	private TextView tv_discount_money;
	private Activity context;
	private LinearLayout lldicount;
	private TextView tv_refresh;
	private Dialog dialog;
	private String roleid, serverid, productname, productdesc, fcallbackurl,attach;
	/**
	 * Comes from the intent extra "discount" and is 1.0 when that extra is absent.
	 */
	private double discount = 1.0;
	/**
	 * Time of the last refresh that got a non-null response. It starts at 0, so the first refresh
	 * always goes out.
	 */
	private long lasttime;
	/**
	 * Counts throttled refresh clicks so the warning toast appears once per throttle window; it is
	 * reset to 1 after each response.
	 */
	private int count = 1;
	

	/**
	 * "0.00" returns 0 directly; any other value is truncated toward zero, so "12.99" gives 12. A
	 * null string throws NullPointerException, which the caller's catch absorbs.
	 */
	private int parseInt(String str) {
		if(str.equals("0.00")) {
			return 0;
		}else {
			return (int) Double.parseDouble(str);
		}
	}
	
	
	private void refreshTTB() {
		// Example: after a response at 8.0 s, a click at 10.0 s gives 2000 ms, which is not over
		// 3000, so it is throttled. A null response never updates lasttime, so the window does not
		// restart.
		if((System.currentTimeMillis()-lasttime) > (3 * 1000)) {
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					JSONObject param = new JSONObject();
					try {
						// The request uses keys "z" and "b". A JSONException is only logged, and
						// whatever keys were already put are still sent.
						param.put("z", WancmsSDKAppService.appid);
						param.put("b", WancmsSDKAppService.userinfo.username);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return GetDataImpl.getInstance(ctx).refreshTTB(param.toString());
				}
				
				@Override
				protected void onPostExecute(ResultCode resultcode) {
					if(resultcode != null) {
						// Code 1 stores the parsed balance, and code -2 resets it to zero. For any
						// non-null result a toast shows the server message, or a fixed text when
						// that message is null.
						if(resultcode.code == 1) {
							try {
								WancmsSDKAppService.ttb = parseInt(resultcode.data);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}if(resultcode.code == -2) {
							WancmsSDKAppService.ttb = 0;
						}
						Toast.makeText(ctx, resultcode.msg == null ? "平台币刷新失败" : resultcode.msg, Toast.LENGTH_SHORT).show();
						lasttime = System.currentTimeMillis();
						count = 1;
					}
				}
				
			}.execute();
		}else {
			if(count == 1) {
				Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
			}
			count++;
		}
	}
	
	public void onClick(View v) {
		//平台币充值
		if(tv_pay != null && v.getId() == tv_pay.getId()) {
			// The charged amount is re-read from the displayed price, replacing any value given
			// through setdata.
			paymoney = Double.parseDouble(tv_price_count.getText().toString());
			//判断平台币余额
			if(paymoney > WancmsSDKAppService.ttb) {
				Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
				return ;
			}
			DialogUtil.showDialog(getActivity(), "正在充值中...");
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					// The stored IMEI is sent when non-empty; otherwise the value from
					// WancmsSDKAppService.dm is used.
					return GetDataImpl.getInstance(getActivity()).chargeTTB("ptb",
							paymoney,
							discount, cost_price,
							SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil 
									: SaveUserInfoManager.getInstance(ctx).get("imei"),
							WancmsSDKAppService.appid,
							WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username,
							WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, WancmsSDKAppService.gameid,
							productname, productdesc, attach, fcallbackurl,cid);
				}
				
				protected void onPostExecute(ResultCode code) {
					try {
				     	DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (code.code == 1) {
						ChargeView.ischarge=true;
						PaymentCallbackInfo info=new PaymentCallbackInfo();
						info.money=paymoney;
						info.msg="游币充值成功";
						ChargeActivity.paymentListener.paymentSuccess(info);
					}else{
						ChargeView.ischarge=false;
						PaymentErrorMsg msg=new PaymentErrorMsg();
						msg.code=-1;
						msg.msg="充值失败";
						msg.money=paymoney;
						ChargeActivity.paymentListener.paymentError(msg);
					}
					// Runs after both success and failure. The service is restarted with the
					// login_success extra, and the hosting activity is closed.
					super.onPostExecute(code);
					Intent mIntentService = new Intent(ctx,WancmsSDKAppService.class);
					mIntentService.putExtra("login_success", "login_success");
					ctx.startService(mIntentService);
					getActivity().finish();
				};
			}.execute();
		}
		//平台币刷新
		if(tv_refresh != null && v.getId() == tv_refresh.getId()) {
			refreshTTB();
		}
	};
	
	/**
	 * Sends the same charge request as the pay button, but without the balance check, using the
	 * paymoney set by setdata. It finishes the activity given to setContext rather than
	 * getActivity().
	 */
	public void pay(){
			DialogUtil.showDialog(context, "正在充值中...");
			new AsyncTask<Void, Void, ResultCode>() {
				@Override
				protected ResultCode doInBackground(Void... params) {
					return GetDataImpl.getInstance(getActivity()).chargeTTB("ptb",
							paymoney,
							discount, cost_price,
							SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? WancmsSDKAppService.dm.imeil 
									: SaveUserInfoManager.getInstance(ctx).get("imei"),
							WancmsSDKAppService.appid,
							WancmsSDKAppService.agentid, WancmsSDKAppService.userinfo.username,
							WancmsSDKAppService.userinfo.trumpetusername, roleid, serverid, WancmsSDKAppService.gameid,
							productname, productdesc, attach, fcallbackurl,cid);
				}
				
				protected void onPostExecute(ResultCode code) {
					try {
				     	DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (code.code == 1) {
						ChargeView.ischarge=true;
						PaymentCallbackInfo info=new PaymentCallbackInfo();
						info.money=paymoney;
						info.msg="游币充值成功";
						ChargeActivity.paymentListener.paymentSuccess(info);
					}else{
						ChargeView.ischarge=false;
						PaymentErrorMsg msg=new PaymentErrorMsg();
						msg.code=-1;
						msg.msg="充值失败";
						msg.money=paymoney;
						ChargeActivity.paymentListener.paymentError(msg);
					}
					super.onPostExecute(code);
					Intent mIntentService = new Intent(ctx,WancmsSDKAppService.class);
					mIntentService.putExtra("login_success", "login_success");
					ctx.startService(mIntentService);
					context.finish();
				};
			}.execute();
		
	};
	
	
	
	/**
	 * ctx is set here as well, and the refresh and charge tasks use it for toasts and services, so
	 * this call must precede them. cost_price is the intent's money times 10, so 6.0 becomes 60.0,
	 * and a missing money extra gives 0.
	 */
	public void setContext(Activity activity) {
		context = activity;
		ctx = activity;
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		discount = intent.getDoubleExtra("discount", 1.0);
		double money = intent.getDoubleExtra("money", 0d);
		cost_price = money * 10;
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}
	
	/**
	 * Stores paymoney scaled by NumerUtil.mul with 10, the same factor setContext applies to
	 * cost_price. The pay button later overwrites it from the displayed price.
	 */
	public void setdata(String cid,double paymoney){
		this.cid=cid;
		this.paymoney=NumerUtil.mul(paymoney, 10);
	}

}
