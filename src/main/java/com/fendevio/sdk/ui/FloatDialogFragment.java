package com.fendevio.sdk.ui;

import android.support.v4.app.DialogFragment;

/**
 * 浮窗弹窗；类名用作弹窗的 tag
 */
public class FloatDialogFragment extends DialogFragment {
}
