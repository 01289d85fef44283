/*
 * Gives SDK screens two helpers. The permission helper drops permissions already held. Below API
 * 23, or when nothing is missing, it returns 0 and never calls back. Otherwise it stores the
 * listener and the missing list and asks the system, and the result handler turns the answer into
 * onGranted or onDenied. The view stack keeps content views so that popping shows the previous
 * one, and the last pop finishes the activity.
 */
package com.fendevio.sdk.ui;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fendevio.sdk.domain.PermissionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * SDK 界面的基类：运行时权限申请，以及以栈方式切换的界面（登录、注册、找回密码、协议）
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Only results with this code are handled here; other codes just go to super.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;

    private Stack<View> viewStack = new Stack<View>();
    private PermissionListener permissionListener;
    private List<String> requestedPermissions;

    /**
     * 申请运行时权限
     * @return 0 = 权限都已授予，不回调 listener；非 0 = 已发出申请，结果由 listener 的 onGranted / onDenied 回调
     */
    public int requestRunPermission(String[] permissions, PermissionListener listener) {
        // Before API 23 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        List<String> needRequest = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            return 0;
        }
        // A second call before the first result arrives replaces both values, so only the latest
        // listener is answered.
        permissionListener = listener;
        requestedPermissions = needRequest;
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]), REQUEST_CODE_PERMISSION);
        // Returns how many were requested. For example, asking for camera and storage with only
        // camera missing returns 1.
        return needRequest.size();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION || permissionListener == null) {
            return;
        }
        PermissionListener listener = permissionListener;
        // Cleared before the callback, so a listener that starts a new request from inside the
        // callback keeps its new registration.
        permissionListener = null;
        // 按申请顺序收集被拒绝的权限；申请被打断时结果为空，全部视为拒绝
        List<String> deniedList = new ArrayList<String>();
        for (String permission : requestedPermissions) {
            boolean granted = false;
            // Matches by name, not by index, and stops at the shorter array; a permission missing
            // from the result counts as denied.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (!granted) {
                deniedList.add(permission);
            }
        }
        if (deniedList.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(deniedList);
        }
    }

    /**
     * 显示新的界面并压入栈
     */
    public void pushView2Stack(View view) {
        viewStack.push(view);
        // The pushed view becomes the content at once. The stack keeps references, so earlier
        // views are shown again as they were left.
        setContentView(view);
    }

    /**
     * 弹出当前界面，显示上一个界面；栈空时关闭页面
     */
    public void popViewFromStack() {
        // Guarded so popping an empty stack finishes the activity instead of throwing.
        if (!viewStack.isEmpty()) {
            viewStack.pop();
        }
        if (!viewStack.isEmpty()) {
            setContentView(viewStack.peek());
        } else {
            finish();
        }
    }
}
