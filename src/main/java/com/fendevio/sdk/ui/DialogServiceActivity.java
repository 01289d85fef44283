/*
 * Shows a ServerDialog for a URL given in the "server_url" intent extra, after applying the
 * configured orientation and loading the shared activity_dialog layout. The URL reaches the dialog
 * through its fragment arguments.
 */
package com.fendevio.sdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fendevio.sdk.WancmsSDKAppService;
import com.fendevio.sdk.util.JumpUtil;
import com.fendevio.sdk.util.MResource;
import com.fendevio.sdk.widget.dialog.NonageDialog;
import com.fendevio.sdk.widget.dialog.ServerDialog;

public class DialogServiceActivity extends FragmentActivity {
    public static final String DIALOG_SERVER_url = "server_url";

    NonageDialog nonageDialog;
    ServerDialog serverDialog;
    String serverUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirection();
        setContentView(MResource.getIdByName(getApplication(),"layout","activity_dialog"));
        initData();
    }

    private void back() {
        JumpUtil.back2(DialogServiceActivity.this);
    }


    private void initData() {
        // Null when the extra is absent, and it is still passed on.
        serverUrl=getIntent().getStringExtra(DIALOG_SERVER_url);
        showServerDialog();
    }

    private void setDirection() {
        String dirString = WancmsSDKAppService.direction;
        // "1" requests landscape and "2" portrait; other values leave the orientation unchanged.
        if ("1".equals(dirString)) { // landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("2".equals(dirString)) { // portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private void showServerDialog() {
        // A new dialog is created and shown, with the class name as tag, on every onCreate,
        // without looking for one already attached under that tag.
        serverDialog = new ServerDialog();
        Bundle args = new Bundle();
        // The URL is stored under the argument key "isForce", so ServerDialog receives it under
        // that name.
        args.putString("isForce", serverUrl);
        serverDialog.setArguments(args);
        serverDialog.show(getSupportFragmentManager(), ServerDialog.class.getName());

    }

}
