/*
 * Abstract page base: subclasses inflate content_view, expose it through getContentView, and
 * handle their own clicks.
 */
package com.fendevio.sdk.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 登录、注册、支付等界面的基类：子类填充 content_view，由 BaseActivity 压栈显示
 */
public abstract class BaseView implements View.OnClickListener {

    protected View content_view;
    protected LayoutInflater inflater;

    public BaseView() {
    }

    public abstract View getContentView();
}
