/*
 * Shows rows exactly as MoreTipsAdapter2 does, with title and time, and passes clicks to the
 * listener.
 */
package com.fendevio.sdk.adapter;

import android.content.Context;

import com.fendevio.sdk.domain.GongLueResult;

import java.util.List;

/**
 * 平台专属活动列表，行与资讯攻略相同
 */
public class ExclusiveEventAdapter2 extends MoreTipsAdapter2 {

    public ExclusiveEventAdapter2(Context context, List<GongLueResult.ListsBean> list, OnExclusiveEventListener listener) {
        super(context, list, listener);
    }

    /**
     * Adds no methods, so any implementation can be passed where an OnMoreTipsListener is
     * expected.
     */
    public interface OnExclusiveEventListener extends OnMoreTipsListener {
    }
}
