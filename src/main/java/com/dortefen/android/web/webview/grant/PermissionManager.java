/*
 * Process-wide singleton that asks for runtime permissions and routes the results to callbacks. A
 * request first drops the permissions already held. If none remain, the callback gets onGranted at
 * once. Otherwise a Pending entry keeps the missing names, and the system is asked using
 * REQUEST_CODE. The screen must pass its permission result to notifyPermissionsChange, which
 * grants or denies each Pending and then prunes the finished ones. The pending list is shared
 * state guarded by the instance lock.
 */
package com.dortefen.android.web.webview.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Web容器的运行时权限申请：已授权时直接回调，否则发起系统申请，
 * 结果由页面的onRequestPermissionsResult交给notifyPermissionsChange分发给等待中的回调
 */
public class PermissionManager {

    public static final int REQUEST_CODE = 0x5a;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final List<Pending> pendings = new ArrayList<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, callback);
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (activity == null) {
            return;
        }
        // Only the still-missing permissions are sent to the system; an empty array means
        // everything was already held.
        String[] missing = addPending(activity, permissions, callback);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public void requestPermissions(Fragment fragment, String[] permissions, PermissionCallback callback) {
        // Without a context nothing can be checked, so the call does nothing and the callback is
        // never called.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        String[] missing = addPending(fragment.getContext(), permissions, callback);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    private synchronized String[] addPending(Context context, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (callback != null) {
            // A null callback still triggers the system request but records no entry to notify.
            pendings.add(new Pending(missing, callback));
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Matches by identity and removes every entry registered with that callback, so it is not
     * notified later.
     */
    public synchronized void removeCallback(PermissionCallback callback) {
        Iterator<Pending> it = pendings.iterator();
        while (it.hasNext()) {
            if (it.next().callback == callback) {
                it.remove();
            }
        }
    }

    public void notifyPermissionsChange(Activity activity, String[] permissions, int[] grantResults) {
        List<Pending> copy;
        synchronized (this) {
            // A copy is taken under the lock so that callbacks run without holding it. A callback
            // may then request again or call removeCallback without disturbing the loop.
            copy = new ArrayList<>(pendings);
        }
        // Names and results are paired by index, up to the shorter array. Example: an entry
        // waiting on {CAMERA, MIC} gets [CAMERA, MIC] with [GRANTED, DENIED]. CAMERA is removed,
        // then MIC's refusal calls onDenied("MIC") and ends the entry.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            for (Pending pending : copy) {
                // Finished entries are skipped, so each callback fires at most once.
                if (!pending.waiting.contains(permissions[i]) || pending.done) {
                    continue;
                }
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    pending.waiting.remove(permissions[i]);
                    if (pending.waiting.isEmpty()) {
                        pending.done = true;
                        pending.callback.onGranted();
                    }
                } else {
                    // One refusal ends the whole entry, even if other permissions are still
                    // waiting.
                    pending.done = true;
                    pending.callback.onDenied(permissions[i]);
                }
            }
        }
        // Only finished entries are removed, so entries added during the callbacks survive.
        synchronized (this) {
            Iterator<Pending> it = pendings.iterator();
            while (it.hasNext()) {
                if (it.next().done) {
                    it.remove();
                }
            }
        }
    }

    /**
     * One waiting callback; waiting shrinks as grants arrive, and done marks that it has been
     * answered.
     */
    private static class Pending {
        final Set<String> waiting = Collections.synchronizedSet(new HashSet<String>());
        final PermissionCallback callback;
        boolean done;

        Pending(List<String> permissions, PermissionCallback callback) {
            waiting.addAll(permissions);
            this.callback = callback;
        }
    }
}
