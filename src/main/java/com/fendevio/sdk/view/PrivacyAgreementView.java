/*
 * Passes its own layout name and the privacy URL from UConstants to UserAgreementView's
 * package-private constructor; all behavior is inherited.
 */
package com.fendevio.sdk.view;

import android.content.Context;

import com.fendevio.sdk.util.UConstants;

/**
 * 隐私政策页面，与用户协议页面相同，只是标题和地址不同
 */
public class PrivacyAgreementView extends UserAgreementView {

    public PrivacyAgreementView(Context context) {
        super(context, "wancms_privacy_agreement", UConstants.getInstance().getPrivacyUrl());
    }
}
