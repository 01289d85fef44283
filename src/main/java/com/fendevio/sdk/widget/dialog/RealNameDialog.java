/*
 * Real-name entry dialog fragment whose force mode comes from the "isForce" argument. onCreate
 * sets cancelability, and onCreateView inflates the layout by resource name and hides cancel when
 * forced. onClick requires both trimmed fields to be non-empty before passing them to the
 * listener. The dialog stays open after submit, and the caller closes it with dismissDialog.
 * Cancel, by button or by back press, reaches the listener's cancel.
 */
package com.fendevio.sdk.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendevio.sdk.util.DialogUtil;
import com.fendevio.sdk.util.MResource;

/**
 * 实名认证弹窗（参数 "isForce" 为 "1" 时强制认证：不能取消、不能跳过）
 */
public class RealNameDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the host activity and used for resource lookups and toasts.
     */
    private Context context;
    private EditText et_real_name, et_id_card;
    private Button btn_submit, btn_cancel;
    private String isForce;
    private RealNameListener listener;

    public RealNameDialog() {
    }

    public interface RealNameListener {
        void cancel();

        void submit(String name, String idNumber);
    }

    /**
     * 可在 show 之后设置，点击时才读取
     */
    public void setConfirmListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isForce = getArguments().getString("isForce");
        }
        // With isForce "1", back press no longer cancels; together with the hidden cancel button
        // and disabled outside taps, this leaves submit as the user's only action.
        setCancelable(!"1".equals(isForce));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps never close this dialog, even when it is not forced.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_real_name"), container, false);
        et_real_name = view.findViewById(MResource.getIdByName(context, "id", "et_real_name"));
        et_id_card = view.findViewById(MResource.getIdByName(context, "id", "et_id_card"));
        btn_submit = view.findViewById(MResource.getIdByName(context, "id", "btn_submit"));
        btn_cancel = view.findViewById(MResource.getIdByName(context, "id", "btn_cancel"));
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        if ("1".equals(isForce)) {
            // 强制认证，不显示取消
            btn_cancel.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        DialogUtil.fitWidth(getDialog().getWindow(), getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_submit.getId()) {
            String name = et_real_name.getText().toString().trim();
            String idNumber = et_id_card.getText().toString().trim();
            // The name is checked first, so when both fields are empty only the name toast
            // appears.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                Toast.makeText(context, "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            // 认证成功后由调用方关闭（dismissDialog）
            if (listener != null) {
                listener.submit(name, idNumber);
            }
        } else if (v.getId() == btn_cancel.getId()) {
            // The force check is repeated here, in addition to hiding the button. A programmatic
            // dismiss does not trigger onCancel, so listener.cancel runs once on this path, not
            // twice.
            if (!"1".equals(isForce)) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.cancel();
                }
            }
        }
    }

    /**
     * 返回键取消（非强制时）与点击取消相同
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on a back-press cancel when cancelable; calling super keeps DialogFragment's own
        // cancel handling.
        super.onCancel(dialog);
        if (listener != null) {
            listener.cancel();
        }
    }

    public void dismissDialog() {
        // Acts only while attached; state-loss dismissal allows closing after the host has saved
        // its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
