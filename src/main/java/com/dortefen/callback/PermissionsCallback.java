/*
 * Writes one debug trace line per permission result, showing whether that permission was granted.
 */
package com.dortefen.callback;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dortefen.commons.grant.PermissionsManagerHandlerCallBack;
import com.dortefen.star.client.StarTrace;

/**
 * The app's listener of permission results: each result is traced with the start-up log.
 */
public class PermissionsCallback implements PermissionsManagerHandlerCallBack {
    @Override
    public void onPermissionsResult(Context context, String[] permissions, int[] grantResults) {
        // Missing arrays are ignored rather than failing.
        if (permissions == null || grantResults == null) {
            return;
        }
        // Names and results are paired by index, up to the shorter array.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            StarTrace.debug("StarTrace.init", "permission " + permissions[i] + " granted="
                    + (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
    }
}
