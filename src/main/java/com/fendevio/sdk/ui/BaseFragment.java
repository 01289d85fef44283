package com.fendevio.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * 支付方式的基类：ChargeView按渠道new出子类，先setContext再pay，从不加入FragmentManager
 */
public abstract class BaseFragment extends Fragment {

	protected Context ctx;
	/** 实际支付金额 */
	protected double paymoney;
	/** 商品原价 x 10 */
	protected double cost_price;
	/** 抵扣券id，多个用逗号分隔 */
	protected String cid;
	protected View tv_pay;
	protected TextView tv_price_count;

	public abstract void setContext(Activity activity);

	public abstract void pay();
}
