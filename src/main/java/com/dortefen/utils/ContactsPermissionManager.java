/*
 * Asks for the contacts-read permission from a fragment and reports back through the inherited
 * callback. requestPermission goes through the shared PermissionsManager, and a denial leads to
 * showRationale. When the first-launch flag in persistent storage is still true, showRationale
 * shows a dialog that cannot be cancelled: its confirm button asks for the permission again and
 * its close button lets the caller go on. onResume closes that dialog if the permission was
 * granted while it was open, then reports success after a short delay.
 */
package com.dortefen.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ContactsPermissionManager extends PermissionHandler {

    private static final String TAG = "ai";
    private Fragment mFragment;
    private WubaDialog mDialog;
    private static final String CONTACTS_KEY_NAME = "CONTACTSKEY";
    private String contactsSavedJson;
    private String contactsSavedPath;
    private static String CONTACTS_DIR_PATH = AppEnv.mAppContext.getExternalCacheDir() + "/contacts/";
    private static String mFileName = "contacts.json";
    private static int launchCounter = 0;
    public static final String FIRST_LAUNCH_KEY = "ISFIRSTLAUNCHE";
    public ContactsPermissionManager(Fragment fragment, PermissionHandler.PermissionCallback callback) {
        this.mFragment = fragment;
        this.callback = callback;
    }

    /**
     * 申请权限
     */
    @Override
    public void requestPermission() {
        // The permission manager prompts only when the permission is missing. onGranted lets the
        // caller proceed at once, while onDenied routes to the rationale dialog.
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(mFragment, new String[]{Manifest.permission.READ_CONTACTS},
                        new PermissionsResultAction() {

                            @Override
                            public void onGranted() {
                                LOGGER.d(TAG, "PERMISSION_READ_CONTACTS Permission granted");
                                callback.onPermissionGranted();
                            }

                            @Override
                            public void onDenied(String permission) {
                                LOGGER.d(TAG, "PERMISSION_READ_CONTACTS Permission denied");
                                showRationale();
                            }
                        });
    }

    @Override
    public void showRationale() {
        // The flag defaults to true when nothing is stored, so the dialog is shown unless false
        // has been written under FIRST_LAUNCH_KEY.
        boolean firtLaunch = RxDataManager.getInstance().createSPPersistent().getBooleanSync(FIRST_LAUNCH_KEY, true);
        // Returns without calling the callback when the fragment has no activity or is detached,
        // since the dialog is built from the fragment's context.
        if (mFragment.getActivity() == null || mFragment.isDetached()) {
            return;
        }
        // The permission may have been granted in the meantime; in that case the dialog is
        // skipped.
        if (PermissionsManager.getInstance().hasPermission(mFragment.getContext(), Manifest.permission.READ_CONTACTS)) {
            callback.onPermissionGranted();
            return;
        }
        if (firtLaunch) {
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "tzlauncher", "tztongxunlushow", "");
            WubaDialog.Builder builder = new WubaDialog.Builder(mFragment.getContext());
            builder.setTitle("提示");
            builder.setMessage("为帮你推荐更准确本镇信息，我们需要获取你的手机通讯录。");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext,"tzlauncher","tztongxunlusure","");
                    dialog.dismiss();
                    // The dialog is dismissed before asking again. A second denial goes back to
                    // showRationale, which can show the same dialog again while the flag is still
                    // true.
                    requestPermission();

                }
            });
            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WmdaAgent.onDialogClick(dialog, which);
                    ActionLogUtils.writeActionLogNC(AppEnv.mAppContext,"tzlauncher","tztongxunlucancel","");
                    dialog.dismiss();
                    // Closing also reports through onPermissionGranted, so the caller continues
                    // either way and cannot tell this path from a real grant.
                    callback.onPermissionGranted();
                }
            });
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            // With both cancel routes turned off, only the two buttons or onResume close the
            // dialog.
            mDialog.setCancelable(false);
            mDialog.show();
        } else {
            // When it is not the first launch, the caller proceeds without being asked.
            callback.onPermissionGranted();
        }
    }

    @Override
    public void onResume() {
        // mDialog stays null until showRationale has built the dialog once, so this does nothing
        // before that.
        if (null != mDialog && mDialog.isShowing()) {
            if (PermissionsManager.getInstance().hasPermission(mFragment.getContext(), Manifest.permission.READ_CONTACTS)) {
                mDialog.dismiss();
                // Success is reported on the main thread 300 ms after the dialog is dismissed.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPermissionGranted();
                    }
                }, 300);
            }
        }
    }
}
