/*
 * Runs runtime permission requests and hands their results to PermissionsManager, while reporting
 * lifecycle and visibility changes to WmdaAgent. A caller stores permissions with
 * setPreRequestPermissions; the next onResume issues the request with code 7 and clears the
 * pending array. onRequestPermissionsResult then forwards the permissions and grant results.
 */
package com.dortefen.commons.grant;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.wmda.autobury.WmdaAgent;

public class PermissionsFragment extends Fragment {

    private String[] preRequestPermissions=null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the instance and any pending array survive
        // activity recreation.
        setRetainInstance(true);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so every result reaches PermissionsManager.
        PermissionsManager.getInstance().notifyPermissionsChangeInternal(getContext(),permissions, grantResults);
    }

    @TargetApi(23)
    @Override
    public void onResume() {
        WmdaAgent.onFragmentResumed(this);
        super.onResume();

        // Clearing after the request means each stored set is requested once, and a later resume
        // does not prompt again.
        if (preRequestPermissions != null) {
            this.requestPermissions(preRequestPermissions, 7);
        }
        preRequestPermissions = null;
    }

    /**
     * Takes effect only at the next onResume; if the fragment is already resumed, the request
     * waits until it resumes again.
     */
    public void setPreRequestPermissions(String[] permissions) {
        preRequestPermissions = permissions;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
