/*
 * Describes a bundle on disk for the code that loads and updates it. The id, path and version are
 * plain fields. Only the component name has a fallback, and only the path is checked against the
 * file system.
 */
package com.dortefen.rn.common.bean;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * A business bundle on disk: id, path of its index file, version, the JS component it registers
 * and the props it starts with.
 */
public class BundleInfo implements Serializable {
    /**
     * Used whenever no component name has been set, whether it is null or empty.
     */
    private static final String DEFAULT_COMPONENT = "Wuba";

    private String bundleID;
    private String bundlePath;
    private String version;
    private String componentName;
    /**
     * Transient, so the start props are not serialized; a BundleInfo read back from a stream has
     * null here.
     */
    private transient Bundle initParams;

    public String getBundleID() {
        return bundleID;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getComponentName() {
        return TextUtils.isEmpty(componentName) ? DEFAULT_COMPONENT : componentName;
    }

    public Bundle getInitParams() {
        return initParams;
    }

    /** No id or no index file path. */
    public boolean isEmpty() {
        // Looks only at the strings; a path to a deleted file still counts as not empty.
        // isBundleFileExist checks the disk.
        return TextUtils.isEmpty(bundleID) || TextUtils.isEmpty(bundlePath);
    }

    public boolean isBundleFileExist() {
        return !TextUtils.isEmpty(bundlePath) && new File(bundlePath).exists();
    }

    @Override
    public String toString() {
        return "BundleInfo{bundleID=" + bundleID + ", version=" + version + ", bundlePath=" + bundlePath + "}";
    }
}
