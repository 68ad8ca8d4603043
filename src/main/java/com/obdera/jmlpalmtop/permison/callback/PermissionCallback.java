package com.obdera.jmlpalmtop.permison.callback;

/**
 * 权限申请的结果
 */
public interface PermissionCallback {

    /** 申请的权限全部已授予 */
    void onGranted();

    /** 有权限被拒绝 */
    void onDenied();
}
