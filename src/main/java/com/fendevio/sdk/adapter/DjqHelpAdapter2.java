/*
 * Uses MoreTipsAdapter2's rows and click handling, but titles each row with the bean's color text
 * instead of its title.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;

import com.fendevio.sdk.domain.GongLueResult;

import java.util.List;

/**
 * 代金券使用说明列表，每行显示bean.getColor()里的说明文字
 */
public class DjqHelpAdapter2 extends MoreTipsAdapter2 {

    public DjqHelpAdapter2(Context context, List<GongLueResult.ListsBean> list, OnDjqHelpListener listener) {
        super(context, list, listener);
    }

    /**
     * Replaces the base title with the help text held in color.
     */
    @Override
    String getTitle(GongLueResult.ListsBean bean) {
        return bean.getColor();
    }

    /**
     * Adds no methods, so any OnDjqHelpListener is also an OnMoreTipsListener.
     */
    public interface OnDjqHelpListener extends OnMoreTipsListener {
    }
}
