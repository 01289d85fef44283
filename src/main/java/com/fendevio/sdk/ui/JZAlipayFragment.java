/*
 * Sets only the channel, the title and a false WeChat flag; ThirdPayFragment places the order.
 */
package com.fendevio.sdk.ui;

/**
 * 聚合支付宝支付（渠道11）
 */
public class JZAlipayFragment extends ThirdPayFragment {

	public JZAlipayFragment() {
		super("11", "支付宝支付", false);
	}
}
