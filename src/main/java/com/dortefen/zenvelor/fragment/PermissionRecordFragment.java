/*
 * Requests camera and microphone permission once the host activity is created, and reports the
 * outcome through PermissionCallback when the activity implements it. On denial it shows a dialog
 * that can't be cancelled, offering app settings or cancel. onResume rechecks both permissions
 * while that dialog is up, so coming back from settings with both granted dismisses it and reports
 * success. System results go to PermissionsManager, and the registered action is removed in
 * onDestroy.
 */
package com.dortefen.zenvelor.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 权限 dialog
 */
public class PermissionRecordFragment extends Fragment {

    public static final String KEY_PERMISSION_TIP = "key_permission_tip";
    /**
     * Used when there are no arguments or the arguments lack KEY_PERMISSION_TIP.
     */
    private static final String DEFAULT_PERMISSION_TIP =
        "请在设置-应用-示例应用-权限管理中开启相机权限和录音权限，开通后您可以使用视频录制功能";
    public static final String KEY_PERMISSION_TYPE = "permission_type";
    private PermissionsResultAction permissionResultAction;
    private WubaDialog mDialog;
    private PermissionsDialog.PermissionsStyle permissionStyle;
    private String permissionTitle;
    private String message;

    /**
     * Set on denial and cleared on cancel; onResume rechecks permissions only while it is true.
     */
    private boolean permissionDenied = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(KEY_PERMISSION_TIP, DEFAULT_PERMISSION_TIP);
        } else {
            message = DEFAULT_PERMISSION_TIP;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both callbacks reach the activity only if it implements PermissionCallback; otherwise
        // the result is only logged.
        permissionResultAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LOGGER.d("PermissionsManager", "Permission granted");
                if (getActivity() instanceof PermissionCallback) {
                    ((PermissionCallback) getActivity()).onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                permissionDenied = true;
                showPermissionDialog();
            }
        };


        // Both permissions are requested together, and a denial of either one leads to onDenied
        // and the settings dialog.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                permissionResultAction);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings screen opened by the
        // positive button.
        if (permissionDenied && mDialog != null && mDialog.isShowing()) {

            if (PermissionsManager.getInstance().hasAllPermissions(getActivity(),new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                mDialog.dismiss();
                // getActivity is read when the delayed task runs, 300 ms after the dismiss, so if
                // the fragment has been detached by then, instanceof fails and nothing is
                // reported.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof PermissionCallback) {
                            ((PermissionCallback) getActivity()).onGranted();
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Each call builds a new dialog and replaces mDialog. Back and outside touches can't close it,
     * and the positive handler doesn't dismiss it, so it stays open while the user is in settings
     * and onResume can close it.
     */
    public void showPermissionDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                PermissionsManager.getInstance().startAppSettings(getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                // Cleared first so a later onResume won't recheck and report a grant after the
                // user has cancelled.
                permissionDenied = false;
                dialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof PermissionCallback) {
                            ((PermissionCallback) getActivity()).onCancel();
                        }
                    }
                }, 300);
            }
        });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's results to PermissionsManager; requestCode is not used.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's action so the manager no longer holds it after destruction.
        PermissionsManager.getInstance().unregisterRequestAction(permissionResultAction);
    }

    /**
     * Implemented by the host activity. onCancel comes only from the dialog's cancel button, and
     * onGranted from either the direct grant or the recheck in onResume.
     */
    public interface PermissionCallback {

        void onGranted();

        void onCancel();
    }

}
