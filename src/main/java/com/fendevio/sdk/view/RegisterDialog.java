/*
 * Shows a just-registered account's username and password, with bind, cancel and confirm buttons.
 * The constructor captures both values, and onCreate writes them into the text views. Each button
 * routes through onClick to the matching ClickListenerInterface method. onClick never dismisses,
 * so the listener must close the dialog after a choice.
 */
package com.fendevio.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;

/**
 * 注册成功后显示账号密码的弹窗
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String username;
    private String password;
    private View btn_bind, btn_cancel, btn_confirm;
    private ClickListenerInterface clickListenerInterface;

    public RegisterDialog(Context context, String username, String password, int type) {
        super(context);
        this.context = context;
        this.username = username;
        this.password = password;
    }

    public interface ClickListenerInterface {
        void doBind();

        void doCancel();

        void doConfirm();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "dialog_register"), null));
        TextView tv_username = findViewById(MResource.getIdByName(context, "id", "tv_username"));
        TextView tv_password = findViewById(MResource.getIdByName(context, "id", "tv_password"));
        // The account and password labels are fixed prefixes joined to the values here, so the
        // layout only supplies empty text views.
        tv_username.setText("账号：" + username);
        tv_password.setText("密码：" + password);
        btn_bind = findViewById(MResource.getIdByName(context, "id", "btn_bind"));
        btn_cancel = findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_confirm = findViewById(MResource.getIdByName(context, "id", "btn_confirm"));
        btn_bind.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getWindow(), context);
    }

    @Override
    public void onClick(View v) {
        // No listener means clicks are ignored, as in the other dialogs.
        if (clickListenerInterface == null) {
            return;
        }
        // Buttons are matched by view id; because the three ids are distinct, exactly one branch
        // runs for each tap.
        if (v.getId() == btn_bind.getId()) {
            clickListenerInterface.doBind();
        } else if (v.getId() == btn_cancel.getId()) {
            clickListenerInterface.doCancel();
        } else if (v.getId() == btn_confirm.getId()) {
            clickListenerInterface.doConfirm();
        }
    }
}
