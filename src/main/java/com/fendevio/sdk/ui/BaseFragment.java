/*
 * setContext copies the order values from the host activity's intent into protected fields, and
 * subclasses read those fields in pay(). It must run before pay(), which relies on ctx, activity
 * and these fields being set.
 */
package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.SaveUserInfoManager;

/**
 * 支付方式的基类：ChargeView按渠道new出子类，先setContext再pay，从不加入FragmentManager
 */
public abstract class BaseFragment extends Fragment {

	protected Context ctx;
	protected Activity activity;
	/** 实际支付金额 */
	protected double paymoney;
	/** 商品原价 x 10 */
	protected double cost_price;
	/** 抵扣券id，多个用逗号分隔 */
	protected String cid;
	protected View tv_pay;
	protected TextView tv_price_count;
	protected String roleid, serverid, productname, productdesc, fcallbackurl, attach;
	/**
	 * Stays 1.0 when the intent carries no discount.
	 */
	protected double discount = 1.0;

	/**
	 * 订单参数取自ChargeView写进活动intent的值；paymoney为应付金额（元）
	 */
	public void setContext(Activity activity) {
		this.activity = activity;
		ctx = activity;
		Intent intent = activity.getIntent();
		roleid = intent.getStringExtra("roleid");
		serverid = intent.getStringExtra("serverid");
		discount = intent.getDoubleExtra("discount", 1.0);
		// For example, a money extra of 6.0 gives 60.0, and a missing extra gives 0.
		cost_price = intent.getDoubleExtra("money", 0d) * 10;
		paymoney = intent.getDoubleExtra("paymoney", 0d);
		cid = intent.getStringExtra("cid");
		productname = intent.getStringExtra("productname");
		productdesc = intent.getStringExtra("productdesc");
		fcallbackurl = intent.getStringExtra("fcallbackurl");
		attach = intent.getStringExtra("attach");
	}

	public abstract void pay();

	/**
	 * 设备号：优先用保存的
	 */
	protected String imei() {
		String imei = SaveUserInfoManager.getInstance(ctx).get("imei");
		// An empty saved value falls back to WancmsSDKAppService.dm.imeil.
		return imei.equals("") ? WancmsSDKAppService.dm.imeil : imei;
	}
}
