/*
 * Supplies the version code that InstallChecker checks, and registers or releases its listener.
 */
package com.dortefen.town.supportor.push.permission;

public interface InstallStateSource {
    int getSavedVersion();

    void releaseListener();

    void addListener(InstallListener listener);
}
