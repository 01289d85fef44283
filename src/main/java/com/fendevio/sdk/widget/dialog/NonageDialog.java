/*
 * Notice dialog fragment with a single confirm button. onCreate reads the "isForce" argument and
 * makes the dialog non-cancelable when the value is "1". On confirm, the RealNameListener's submit
 * runs, and the dialog dismisses itself only when not forced. With no arguments, isForce stays
 * null, which counts as not forced.
 */
package com.fendevio.sdk.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fendevio.sdk.util.MResource;

/**
 * 未成年防沉迷提示，参数 "isForce" 为 "1" 时不能关闭
 */
public class NonageDialog extends DialogFragment implements View.OnClickListener {

    String isForce;
    View btnConfirm;
    RealNameListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isForce = getArguments().getString("isForce");
        }
        // "1".equals(isForce) tolerates a null value; any value other than "1" leaves back press
        // and outside taps able to cancel.
        setCancelable(!"1".equals(isForce));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "dialog_nonage"), container, false);
        btnConfirm = view.findViewById(MResource.getIdByName(getActivity(), "id", "btn_confirm"));
        btnConfirm.setOnClickListener(this);
        return view;
    }

    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btnConfirm.getId()) {
            listener.submit();
            //强制时不关闭
            if (!"1".equals(isForce)) {
                dismiss();
            }
        }
    }

    /**
     * Single-callback interface, also used by MainShareDialog for its confirm button.
     */
    public interface RealNameListener {
        void submit();
    }
}
