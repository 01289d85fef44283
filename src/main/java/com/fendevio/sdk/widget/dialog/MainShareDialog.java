/*
 * Confirmation dialog fragment with confirm and cancel buttons; confirm calls a
 * NonageDialog.RealNameListener and then dismisses. show can be called from any thread because it
 * reposts itself to a main-looper Handler. show returns early when the fragment is already added,
 * and dismissDialog acts only while the fragment is added.
 */
package com.fendevio.sdk.widget.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendevio.sdk.util.MResource;

/**
 * 打开分享/下载链接前的提示，确定后由监听打开链接
 */
public class MainShareDialog extends DialogFragment implements View.OnClickListener {

    View btnConfirm, btnCancel;
    NonageDialog.RealNameListener listener;
    /**
     * Bound to the main looper so show can hop from a background thread to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "dialog_main_share"), container, false);
        btnConfirm = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_confirm"));
        btnCancel = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_cancel"));
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return view;
    }

    public void setConfirmListener(NonageDialog.RealNameListener listener) {
        this.listener = listener;
    }

    /**
     * 可在JS线程调用，已显示时不再重复添加
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        // Off the main thread, the same call is queued and re-entered on the main thread, where
        // this check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(manager, tag);
                }
            });
            return;
        }
        if (isAdded()) {
            return;
        }
        super.show(manager, tag);
    }

    public void dismissDialog() {
        if (isAdded()) {
            // State-loss dismissal lets this run after the host has saved its state, where a plain
            // dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnConfirm.getId()) {
            // The listener runs before dismiss, so its work happens while the dialog is still
            // attached.
            listener.submit();
            dismiss();
        } else if (v.getId() == btnCancel.getId()) {
            dismiss();
        }
    }
}
