/*
 * The callback through which the state source reports a version code to InstallChecker.
 */
package com.dortefen.town.supportor.push.permission;

public interface InstallListener {
    void onVersionChecked(int versionCode);
}
