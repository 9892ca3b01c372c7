/*
 * Carries one bundle's update state to an async-update page. AsyncUpdateCallbackHolder hands it to
 * listeners and passes its four public fields to the JS callback in field order.
 */
package com.dortefen.rn.common.asyncupdate;

/**
 * What an async page learns of its bundle's update: local and server versions, whether it must
 * update.
 */
public class HotUpdateInfo {
    public String bundleId;
    public String currentVersion;
    public String newVersion;
    public boolean forceUpdate;

    public HotUpdateInfo() {
    }

    /**
     * Without a flag, the update is optional: forceUpdate is false.
     */
    public HotUpdateInfo(String bundleId, String currentVersion, String newVersion) {
        this(bundleId, currentVersion, newVersion, false);
    }

    public HotUpdateInfo(String bundleId, String currentVersion, String newVersion, boolean forceUpdate) {
        this.bundleId = bundleId;
        this.currentVersion = currentVersion;
        this.newVersion = newVersion;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public String toString() {
        return "HotUpdateInfo{bundleId=" + bundleId + ", currentVersion=" + currentVersion + ", newVersion="
                + newVersion + ", forceUpdate=" + forceUpdate + "}";
    }
}
