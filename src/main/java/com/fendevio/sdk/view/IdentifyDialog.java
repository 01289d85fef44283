/*
 * Real-name entry dialog: onCreate inflates the layout by resource name and wires both buttons to
 * onClick. onClick forwards either the trimmed name and ID text or a cancel to the
 * ClickListenerInterface set by the caller. onStart sizes the window through DialogUtil.fitWidth
 * each time the dialog starts. The view fields stay null until onCreate runs, so showKeyboard
 * defers its work to the decor view and checks for a null field.
 */
package com.fendevio.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;

/**
 * 登录后实名认证弹窗（姓名 + 身份证号）
 */
public class IdentifyDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    private EditText et_real_name, et_id_card;
    private Button btn_bind, btn_cancel;
    /**
     * Optional; while it is null, button taps are ignored.
     */
    private ClickListenerInterface clickListenerInterface;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
        // 只能通过按钮关闭，返回键不会中断登录流程
        setCancelable(false);
    }

    public interface ClickListenerInterface {
        void doBind(String realName, String idCard);

        void doCancel();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "dialog_identify"), null));
        // Views are looked up by resource name through MResource rather than by generated ids, so
        // the layout must contain these exact id names.
        et_real_name = findViewById(MResource.getIdByName(context, "id", "et_real_name"));
        et_id_card = findViewById(MResource.getIdByName(context, "id", "et_id_card"));
        btn_bind = findViewById(MResource.getIdByName(context, "id", "btn_bind"));
        btn_cancel = findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_bind.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getWindow(), context);
    }

    /**
     * 弹出软键盘；可在任意线程调用
     */
    public void showKeyboard() {
        // Posting to the decor view moves the focus and keyboard request onto the UI thread; the
        // null check skips the request when onCreate has not yet found the field.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (et_real_name != null) {
                    et_real_name.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_real_name, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on either button do nothing and the dialog stays open.
        if (clickListenerInterface == null) {
            return;
        }
        if (v.getId() == btn_bind.getId()) {
            // Both values are trimmed but not checked for emptiness, so the listener receives ""
            // for a blank field; the dialog is not dismissed here, which leaves closing to the
            // listener.
            clickListenerInterface.doBind(et_real_name.getText().toString().trim(), et_id_card.getText().toString().trim());
        } else if (v.getId() == btn_cancel.getId()) {
            clickListenerInterface.doCancel();
        }
    }
}
