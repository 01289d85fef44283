/*
 * Hosts the payment screen. It fixes the orientation, takes its content from a ChargeView, and
 * finishes when ChargeView's back action fires. The pay fragments report success or failure
 * through the static paymentListener, so it must be set before a payment completes.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.domain.OnPaymentListener;
import com.fendevio.sdk.view.ChargeView;

/**
 * 支付界面，内容由ChargeView提供，订单参数在启动的intent里
 */
public class ChargeActivity extends FragmentActivity {

	public static OnPaymentListener paymentListener;

	private ChargeView chargeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDirection();
		// Must come before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reset for each new payment screen; DzqFragment sets it to true on success.
		ChargeView.ischarge = false;
		chargeView = new ChargeView(this, null);
		setContentView(chargeView.getContentView());
		chargeView.setBackOnlist(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		chargeView.setReLoaci();
	}

	private void setDirection() {
		// "1" forces landscape and "2" forces portrait; any other value leaves the default.
		if ("1".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if ("2".equals(WancmsSDKAppService.direction)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
