/*
 * Receives InstallChecker's decision whether to show or skip the notice.
 */
package com.dortefen.town.supportor.push.permission;

public interface InstallResultCallback {
    void onShowNotice();
    void onSkipNotice();
}
