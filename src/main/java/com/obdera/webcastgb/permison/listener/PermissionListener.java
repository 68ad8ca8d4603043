/*
 * Receives the outcome of a PermissionHelper request: either all permissions granted, or not.
 */
package com.obdera.webcastgb.permison.listener;

/**
 * 权限申请的结果
 */
public interface PermissionListener {
    void onGranted();

    void onDenied();
}
