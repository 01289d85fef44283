/*
 * BaseActivity calls one of these two methods for each request it actually sends.
 */
package com.fendevio.sdk.domain;

import java.util.List;

/**
 * 运行时权限申请结果
 */
public interface PermissionListener {

    void onGranted();

    /**
     * @param deniedList 被拒绝的权限，顺序与申请时相同
     */
    void onDenied(List<String> deniedList);
}
