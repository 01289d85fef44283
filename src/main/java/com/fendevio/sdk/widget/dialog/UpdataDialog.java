/*
 * Update prompt with update and quit buttons. The constructor turns off cancelling, and onClick
 * forwards each tap to the listener without dismissing. The dialog therefore stays on screen until
 * the listener or host closes it.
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
 * 整包强制更新弹窗：不可取消，按钮点击后弹窗保留
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button btn_updata, btn_quit;
    private OnQuitAppListener listener;

    public UpdataDialog(Context context, OnQuitAppListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Set before the dialog can be shown, so back press never closes the prompt.
        setCancelable(false);
    }

    public interface OnQuitAppListener {
        void quitApp();

        void updata();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "dialog_updata"), null));
        btn_updata = findViewById(MResource.getIdByName(context, "id", "btn_updata"));
        btn_quit = findViewById(MResource.getIdByName(context, "id", "btn_quit"));
        btn_updata.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getWindow(), context);
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses, so the dialog remains after a tap on either button.
        if (v.getId() == btn_updata.getId()) {
            listener.updata();
        } else if (v.getId() == btn_quit.getId()) {
            listener.quitApp();
        }
    }
}
