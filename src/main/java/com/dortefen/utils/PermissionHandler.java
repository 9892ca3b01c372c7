package com.dortefen.utils;

/** Asks for a permission, explains it when refused, and reports the grant to its callback. */
public abstract class PermissionHandler {

    public interface PermissionCallback {
        void onPermissionGranted();
    }

    protected PermissionCallback callback;

    public abstract void requestPermission();

    public abstract void showRationale();

    /** Called when the page comes back, e.g. from the system settings. */
    public void onResume() {
    }
}
