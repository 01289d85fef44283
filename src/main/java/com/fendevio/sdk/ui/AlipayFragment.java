/*
 * Sets only the channel, the title and a false WeChat flag; ThirdPayFragment does the rest.
 */
package com.fendevio.sdk.ui;

/**
 * 支付宝支付（渠道3）
 */
public class AlipayFragment extends ThirdPayFragment {

	public AlipayFragment() {
		super("3", "支付宝支付", false);
	}
}
