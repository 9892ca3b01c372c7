/*
 * Keeps one shared instance that coordinates runtime permission requests. Both request methods
 * first pass the asked permissions through missing(). If none are missing the action's onGranted
 * runs at once; otherwise the action records the missing ones and joins a shared list. The
 * activity path asks through a headless PermissionsFragment found by tag or newly added, while the
 * fragment path asks the fragment directly. Results must then reach notifyPermissionsChange, which
 * tells the optional callback and each listed action, dropping an action once its onResult returns
 * true.
 */
package com.dortefen.commons.grant;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks only for what is missing and reports to a PermissionsResultAction
 * once the results come back through notifyPermissionsChange.
 */
public class PermissionsManager {
    private static final String FRAGMENT_TAG = "com.dortefen.commons.grant.PermissionsFragment";
    /**
     * The same request code is used for every request issued here.
     */
    private static final int REQUEST_CODE = 7;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Every access to this list synchronizes on the list itself.
     */
    private final List<PermissionsResultAction> mActions = new ArrayList<>();
    private PermissionsManagerHandlerCallBack mCallBack;

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void setPermissionsManagerHandlerCallBack(PermissionsManagerHandlerCallBack callBack) {
        mCallBack = callBack;
    }

    public boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so any non-null context gets true
        // there; a null context gives false.
        return context != null && (Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks the activity (through a headless fragment) for the missing permissions. */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // This step already fires onGranted or registers the action before anything is asked.
        String[] missing = missing(activity, permissions, action);
        if (missing.length == 0) {
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // A new fragment stores the missing permissions, and commitAllowingStateLoss lets the add
        // proceed even after the activity saved its state. A resumed fragment asks now; a fragment
        // that is not resumed stores them instead.
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragment.setPreRequestPermissions(missing);
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else if (fragment.isResumed()) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        } else {
            fragment.setPreRequestPermissions(missing);
        }
    }

    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        String[] missing = missing(fragment.getActivity(), permissions, action);
        if (missing.length > 0) {
            // The system sends the result to this fragment, so actions hear of it only once it is
            // passed to notifyPermissionsChange.
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /** Reports the granted ones at once; registers the action for the rest and returns them. */
    private String[] missing(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        // For example, asking for CAMERA and RECORD_AUDIO with only CAMERA held returns
        // [RECORD_AUDIO]. The action registers that one and is listed once, since contains skips
        // duplicates.
        String[] result = missing.toArray(new String[0]);
        if (action != null) {
            if (result.length == 0) {
                action.onGranted();
            } else {
                action.registerPermissions(result);
                synchronized (mActions) {
                    if (!mActions.contains(action)) {
                        mActions.add(action);
                    }
                }
            }
        }
        return result;
    }

    public void unregisterRequestAction(PermissionsResultAction action) {
        synchronized (mActions) {
            mActions.remove(action);
        }
    }

    public void notifyPermissionsChange(Context context, String[] permissions, int[] grantResults) {
        notifyPermissionsChangeInternal(context, permissions, grantResults);
    }

    public void notifyPermissionsChangeInternal(Context context, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        if (mCallBack != null) {
            mCallBack.onPermissionsResult(context, permissions, grantResults);
        }
        // Works on a copy so actions can be unregistered inside the loop without a
        // ConcurrentModificationException.
        List<PermissionsResultAction> actions;
        synchronized (mActions) {
            actions = new ArrayList<>(mActions);
        }
        for (PermissionsResultAction action : actions) {
            // Pairs entries by index up to the shorter array. The first true from onResult
            // unregisters the action and ends its loop.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (action.onResult(permissions[i], grantResults[i])) {
                    unregisterRequestAction(action);
                    break;
                }
            }
        }
    }

    /** Opens this app's page in the system settings. */
    public static void startAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
