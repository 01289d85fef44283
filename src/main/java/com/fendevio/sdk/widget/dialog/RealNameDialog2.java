/*
 * Plain Dialog version of the real-name form, for callers that have only a Context; the listener
 * is given in the constructor. It uses RealNameDialog's layout, its name-then-ID validation and
 * its callbacks. It has no force mode, so cancel always dismisses and notifies. A successful
 * submit leaves the dialog open for the caller to dismiss.
 */
package com.fendevio.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;

/**
 * 实名认证弹窗（普通 Context 使用，如支付前实名）
 */
public class RealNameDialog2 extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText et_real_name, et_id_card;
    private Button btn_submit, btn_cancel;
    private RealNameDialog.RealNameListener listener;

    public RealNameDialog2(Context context, RealNameDialog.RealNameListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as with any Dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "layout", "dialog_real_name"), null));
        et_real_name = findViewById(MResource.getIdByName(context, "id", "et_real_name"));
        et_id_card = findViewById(MResource.getIdByName(context, "id", "et_id_card"));
        btn_submit = findViewById(MResource.getIdByName(context, "id", "btn_submit"));
        btn_cancel = findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getWindow(), context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_submit.getId()) {
            String name = et_real_name.getText().toString().trim();
            String idNumber = et_id_card.getText().toString().trim();
            // Each missing field shows a toast and returns, keeping the dialog open; the name is
            // checked before the ID.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            // 认证成功后由调用方关闭
            listener.submit(name, idNumber);
        } else if (v.getId() == btn_cancel.getId()) {
            // dismiss does not call the listener, so cancel is reported only by the explicit call
            // below; a back press closes the dialog without this class calling listener.cancel.
            dismiss();
            listener.cancel();
        }
    }
}
