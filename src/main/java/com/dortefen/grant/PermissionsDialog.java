/*
 * Shows a two-button prompt that explains a missing permission and offers to open this app's
 * system settings page. The constructor picks the message for the given PermissionsStyle, builds
 * the dialog and keeps it in a field, and show and dismiss forward to that dialog. Both button
 * handlers read the callback field at click time, so setCallback can be called at any point before
 * the user taps. With a callback set, the class neither dismisses the dialog nor opens settings,
 * and the callback takes over. Without one, the class does both itself.
 */
package com.dortefen.grant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 引导用户去设置权限的dialog
 */
public class PermissionsDialog {

    public enum PermissionsStyle {
        CAMERA,
        LOCATION,
        CONTACTS,
        PHONE,
        SMS,
        STORAGE,
        MICAROPHONE,
        RECORDVIDEO
    }

    private WubaDialog dialog;
    private Context mContext;
    private final static String packagePrefix = "package:";
    /**
     * Request code sent with the settings intent, so the host activity's onActivityResult can
     * recognise the return from the settings screen.
     */
    public final static int PEMISSION_REQUEST_CODE = 7;
    private PermissionsStyle style;
    private String mMessage;
    PermissionCallback callback;

    public PermissionsDialog(final Context context, PermissionsStyle style) {
        mContext = context;
        this.style = style;
        // Must run before setMessage below, which reads mMessage; in the other order the dialog
        // would get a null message.
        buildMessage(style);
        WubaDialog.Builder builder = new WubaDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(mMessage);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                // Forwarded before the branch, so it runs whether or not a callback is set.
                WmdaAgent.onDialogClick(dialogInterface, which);
                if (callback != null) {
                    callback.onSettingsClick();
                } else {
                    // The dialog field is assigned at the end of the constructor, before any click
                    // can arrive.
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // For example, a package named com.example.app gives the URI
                    // package:com.example.app, which opens the details page for this app.
                    Uri uri = Uri.parse(packagePrefix + mContext.getPackageName());
                    intent.setData(uri);
                    ((Activity) context).startActivityForResult(intent, PEMISSION_REQUEST_CODE);
                    // 引导用户到设置中去进行设置
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                WmdaAgent.onDialogClick(dialogInterface, which);
                if (callback != null) {
                    callback.onCancelClick();
                } else {
                    dialog.dismiss();
                }

            }
        });
        dialog = builder.create();
        // Together with setCancelable(false), this makes the dialog ignore outside taps and the
        // back key, so it closes only through a button or dismiss().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public String getAppName(Context ctx) {
        String appName;
        try {
            // Flag 0 asks for no extra package data, since only the label resource id of the
            // application info is needed.
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

    // Each style has its own string resource formatted with the app name
    public void buildMessage(PermissionsStyle style) {
        // The name is passed as the format argument to the string resource chosen for each style.
        String appName = getAppName(mContext);
        switch (style) {
            case CAMERA:
                mMessage = mContext.getResources().getString(2131821144, appName);
                break;
            case LOCATION:
                mMessage = mContext.getResources().getString(2131821146, appName);
                break;
            case STORAGE:
                mMessage = mContext.getResources().getString(2131821151, appName);
                break;
            case MICAROPHONE:
                mMessage = mContext.getResources().getString(2131821147, appName);
                break;
            case PHONE:
                mMessage = mContext.getResources().getString(2131821148, appName);
                break;
            case SMS:
                mMessage = mContext.getResources().getString(2131821150, appName);
                break;
            case CONTACTS:
                mMessage = mContext.getResources().getString(2131821145, appName);
                break;
            case RECORDVIDEO:
                mMessage = mContext.getResources().getString(2131821149, appName);
                break;
            default:
                // Used for any style that has no case of its own.
                mMessage = "检测到当前应用缺少必要权限,请打开所需权限";
                break;
        }
    }

    public interface PermissionCallback {
        void onSettingsClick();
        void onCancelClick();
    }

    /**
     * When set, both buttons call it instead of the built-in handling, so it must close the dialog
     * itself, for example through dismiss().
     */
    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }
}
