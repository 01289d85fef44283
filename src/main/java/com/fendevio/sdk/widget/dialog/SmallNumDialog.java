/*
 * Explanatory dialog with one confirm button; a tap calls the listener's quitApp and then
 * dismisses. The listener is fixed at construction. onStart fits the window width through
 * DialogUtil on every start.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;

/**
 * 小号说明弹窗
 */
public class SmallNumDialog extends Dialog {

    private Context context;
    private OnQuitAppListener listener;

    public SmallNumDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public interface OnQuitAppListener {
        void quitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "dialog_small_num"), null));
        Button btn_confirm = findViewById(MResource.getIdByName(context, "id", "btn_confirm"));
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // quitApp runs before dismiss; a back press closes the dialog without calling it,
                // because cancelability is left at its default.
                listener.quitApp();
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getWindow(), context);
    }
}
