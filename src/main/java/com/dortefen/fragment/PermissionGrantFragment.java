/*
 * Asks for one runtime permission, chosen by a style passed in its arguments, and reports the
 * outcome to its host activity through PermissionCallback when the activity implements it. The
 * request starts in onActivityCreated and goes through PermissionsManager, which is handed the
 * system result from onRequestPermissionsResult. A denial shows a dialog that cannot be cancelled,
 * with one button that opens app settings and one that reports refusal. When the user comes back
 * from settings, onResume checks the permission again. The action is unregistered in onDestroy.
 */
package com.dortefen.fragment;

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

import com.dortefen.R;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class PermissionGrantFragment extends Fragment {

    /**
     * Result action registered with PermissionsManager for this request; kept in a field so
     * onDestroy can unregister the same instance.
     */
    private PermissionsResultAction permissionAction;

    private PermissionsDialog.PermissionsStyle permissionStyle;

    /**
     * Argument key under which the caller stores the PermissionsDialog.PermissionsStyle to
     * request; read in onActivityCreated.
     */
    public static final String PERMISSION_TYPE = "permission_type";

    private String permissionName;

    /**
     * True from a denial until the user taps the negative button; onResume uses it to tell that
     * the dialog was raised by a denial.
     */
    private boolean permissionDenied = false;

    /**
     * Last dialog built by showPermissionDialog; onResume dismisses it once the permission shows
     * up as held.
     */
    private WubaDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments holding a PermissionsStyle under PERMISSION_TYPE; the permission name
        // derived from it is reused by the check in onResume.
        permissionStyle = (PermissionsDialog.PermissionsStyle) getArguments().get(PERMISSION_TYPE);
        permissionName = getPermissionString(permissionStyle);

        permissionAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LOGGER.d("PermissionsManager", "Permission granted");
                if (getActivity() instanceof PermissionGrantFragment.PermissionCallback) {
                    ((PermissionGrantFragment.PermissionCallback) getActivity()).onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                // Set before the dialog is shown so that a later onResume can recognise a return
                // from the settings screen.
                permissionDenied = true;
                showPermissionDialog();
            }
        };

        // Only the one permission named by the style is requested, and its outcome comes back
        // through permissionAction.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{permissionName}, permissionAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three checks are needed: the user came back after a denial, the explanation dialog
        // is still up, and the permission is now held, for example after it was enabled in
        // settings.
        if (permissionDenied
                && mDialog != null && mDialog.isShowing()
                && PermissionsManager.getInstance().hasPermission(getActivity(), permissionName)) {
            mDialog.dismiss();
            // onGranted is posted 300 ms later on the main thread, so the host hears of it only
            // after the dismissal has been handled.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof PermissionGrantFragment.PermissionCallback) {
                        ((PermissionGrantFragment.PermissionCallback) getActivity()).onGranted();
                    }
                }
            }, 300);
        }
    }

    /**
     * Maps each style to one manifest permission, for example STORAGE to READ_EXTERNAL_STORAGE
     * only; a style with no case returns the empty string.
     */
    private String getPermissionString(PermissionsDialog.PermissionsStyle permissionsStyle) {
        String permissionString = "";
        switch (permissionsStyle) {
            case CAMERA:
                permissionString = Manifest.permission.CAMERA;
                break;
            case STORAGE:
                permissionString = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case SMS:
                permissionString = Manifest.permission.SEND_SMS;
                break;
            case LOCATION:
                permissionString = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case CONTACTS:
                permissionString = Manifest.permission.READ_CONTACTS;
                break;
            case MICAROPHONE:
                permissionString = Manifest.permission.RECORD_AUDIO;
                break;
            case PHONE:
                permissionString = Manifest.permission.READ_PHONE_STATE;
                break;
        }
        return permissionString;
    }

    /**
     * Builds a dialog that neither the back key nor a tap outside can close, so the user has to
     * pick one of the two buttons.
     */
    public void showPermissionDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示");
        // The style's description is used as a format pattern with the app name as its one
        // argument; a pattern without a placeholder is shown unchanged, because String.format
        // ignores extra arguments.
        builder.setMessage(String.format(getPermissionDescription(permissionStyle), getActivity().getResources().getString(R.string.app_name)));
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                PermissionsManager.startAppSettings(getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                // Clearing the flag stops onResume from treating a later resume as a return from
                // settings.
                permissionDenied = false;
                dialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof PermissionGrantFragment.PermissionCallback) {
                            ((PermissionGrantFragment.PermissionCallback) getActivity()).onRefused();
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

    /**
     * Reads the string resource for the style; a style with no case keeps the generic
     * missing-permission text.
     */
    private String getPermissionDescription(PermissionsDialog.PermissionsStyle permissionsStyle) {
        String description = "检测到当前应用缺少必要权限,请打开所需权限";
        switch (permissionsStyle) {
            case CAMERA:
                description = getActivity().getResources().getString(R.string.camera);
                break;
            case STORAGE:
                description = getActivity().getResources().getString(R.string.storage);
                break;
            case SMS:
                description = getActivity().getResources().getString(R.string.sms);
                break;
            case LOCATION:
                description = getActivity().getResources().getString(R.string.location);
                break;
            case CONTACTS:
                description = getActivity().getResources().getString(R.string.contacts);
                break;
            case MICAROPHONE:
                description = getActivity().getResources().getString(R.string.microphone);
                break;
            case PHONE:
                description = getActivity().getResources().getString(R.string.phone);
                break;
        }
        return description;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to PermissionsManager, through which permissionAction was
        // registered.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionsManager.getInstance().unregisterRequestAction(permissionAction);
    }

    /**
     * Implemented by the host activity to receive the outcome; if the activity does not implement
     * it, the outcome is dropped.
     */
    public interface PermissionCallback {
        void onGranted();

        void onRefused();
    }
}
