/*
 * The WeChat flag is true, so the wait page receives the isVx extra.
 */
package com.fendevio.sdk.ui;

/**
 * 聚合微信支付（渠道12）
 */
public class JZWeChatFragment extends ThirdPayFragment {

	public JZWeChatFragment() {
		super("12", "微信支付", true);
	}
}
