/*
 * Copies "url" and "title_general_purpose" into the "urlKey" and "titleKey" extras on the same
 * intent, then runs the parent's normal startup.
 */
package com.fendevio.sdk.floatwindow;

import android.content.Intent;
import android.os.Bundle;

import com.fendevio.sdk.ui.WebActivity;

/**
 * 通用网页（用户中心、注册说明等）：与WebActivity相同，地址和标题放在extra "url" 和 "title_general_purpose"
 */
public class FloatWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("urlKey", intent.getStringExtra("url"));
        intent.putExtra("titleKey", intent.getStringExtra("title_general_purpose"));
        // Must run after the copies, so the parent's setup reads an intent that already holds
        // them.
        super.onCreate(savedInstanceState);
    }
}
