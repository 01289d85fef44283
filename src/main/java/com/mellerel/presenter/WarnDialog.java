/*
 * A DialogFragment that shows one message with a 確定-style 确定 button. The three-argument
 * constructor keeps the owning activity and the isOpen switch in fields and puts the message into
 * the arguments bundle under "msg", where onCreateDialog reads it back. show returns without
 * showing when isOpen is false or the activity is missing, finishing or destroyed, and otherwise
 * adds the fragment itself.
 */
package com.mellerel.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

/**
 * 结果提示框：isOpen 为 true 时显示消息和确定按钮，否则不显示
 */
public class WarnDialog extends DialogFragment {
    /**
     * These two live in fields, not in the arguments, so a fragment rebuilt through the empty
     * constructor has them as null and false, and show() on it returns early.
     */
    private Activity activity;
    private boolean isOpen;

    /**
     * Empty constructor the framework uses when it re-creates the fragment.
     */
    public WarnDialog() {
    }

    public WarnDialog(Activity activity, boolean isOpen, String msg) {
        this.activity = activity;
        this.isOpen = isOpen;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        setArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is read from the arguments rather than a field, so it is still there after
        // the framework re-creates the fragment.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("msg"))
                .setPositiveButton("确定", null)
                .create();
    }

    // Results can arrive after the activity is stopped or destroyed, so a plain show() could throw.
    @Override
    public void show(FragmentManager manager, String tag) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone.
        if (!isOpen || activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        // commitAllowingStateLoss accepts the add after onSaveInstanceState, where commit would
        // throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
