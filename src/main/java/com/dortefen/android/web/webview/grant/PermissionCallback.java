/*
 * Result of a permission request: onGranted, or onDenied naming one refused permission.
 */
package com.dortefen.android.web.webview.grant;

/**
 * 运行时权限申请结果
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
