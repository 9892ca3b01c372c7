package com.dortefen.activity.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the camera can be offered at all: the device must have one.
 */
public class CameraPermissionHelper {

    public static boolean canUseCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
