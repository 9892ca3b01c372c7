package com.dortefen.commons.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Outcome of a permission request: onGranted once every asked permission is granted, or
 * onDenied with the first one refused.
 */
public abstract class PermissionsResultAction {
    private final Set<String> mPermissions = Collections.synchronizedSet(new HashSet<String>());

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    final void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    final boolean isWaiting() {
        return !mPermissions.isEmpty();
    }

    /** Returns true once this action is done (granted all, or one denied). */
    final synchronized boolean onResult(String permission, int result) {
        if (!mPermissions.contains(permission)) {
            return false;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            mPermissions.remove(permission);
            if (mPermissions.isEmpty()) {
                onGranted();
                return true;
            }
            return false;
        }
        mPermissions.clear();
        onDenied(permission);
        return true;
    }
}
