/*
 * Same flow as the other WeChat channel; only the channel id differs.
 */
package com.fendevio.sdk.ui;

/**
 * 微信H5支付（渠道22）
 */
public class WXH5Fragment extends ThirdPayFragment {

	public WXH5Fragment() {
		super("22", "微信支付", true);
	}
}
