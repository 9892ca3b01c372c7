/*
 * Helpers for the picture-picking flow. PicItem paths of one source type are flattened into a
 * '|'-separated string and parsed back, dropping files that no longer exist. PicFlowData travels
 * in an Intent or Bundle under PIC_FLOW_DATA_KEY. The start and request methods build Intents to
 * the album, add-image and media screens carrying the chosen paths, upload URL and callback. All
 * but startCameraAlbum first ask for read-external-storage permission, launch only in onGranted,
 * and show a storage permission dialog on denial.
 */
package com.dortefen.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.hybrid.publish.activity.media.MediaActivity;
import com.dortefen.utils.ActionTracker;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class AlbumUtils {

    /**
     * One extra key is shared by putPicFlowData and getPicFlowData, so the writing and reading
     * sides of an Intent or Bundle agree.
     */
    public static final String PIC_FLOW_DATA_KEY = "pic_flow_data";

    public static String joinPathsByType(List<PicItem> picItems, int formType) {
        StringBuilder strBuilder = new StringBuilder();
        for (PicItem bean : picItems) {
            // Only items whose fromType equals formType are kept, and each path is followed by
            // '|'. So two matches give "a|b|", and no match gives an empty string.
            if (bean.fromType == formType) {
                strBuilder.append(bean.path);
                strBuilder.append('|');
            }
        }
        return strBuilder.toString();
    }

    public static ArrayList<PicItem> parsePicItems(final int formType, String picsString) {
        ArrayList<PicItem> picItems = new ArrayList<>();
        if (TextUtils.isEmpty(picsString)) {
            return picItems;
        }
        // The bar is escaped because split takes a regex. Trailing empty pieces are dropped, so
        // "a|b|" splits into two paths.
        String[] paths = picsString.split("\\|");
        if (paths == null || paths.length == 0) {
            return picItems;
        }

        for (String path : paths) {
            File file = new File(path);
            // Paths whose files are gone are skipped, and every kept item gets the same formType.
            if (file.exists()) {
                picItems.add(new PicItem(path, formType));
            }
        }
        return picItems;
    }

    public static void scanMediaFile(Context context, String path) {
        // Asks the media scanner to index the file so it shows up in galleries. The broadcast is
        // only sent, not waited on.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri localUri = Uri.fromFile(new File(path));
        scanFileIntent.setData(localUri);
        context.sendBroadcast(scanFileIntent);
    }

    public static boolean isFileExist(String filePath){
        // Null or empty paths count as missing without touching the file system.
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()){
            return false;
        }
        return true;
    }

    //获取系统相册的位置
    public static String getSystemAlbumDir(){
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        // Matches a "camera" folder directly under DCIM in any letter case, such as "Camera".
        String[] files =  new File(dir).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if("camera".equalsIgnoreCase(name)){
                    return true;
                }
                return false;
            }
        });
        // list returns null when DCIM cannot be read; in that case, as when no folder matches, the
        // DCIM path itself is returned. With several matches, the first one listed wins.
        if (files != null && files.length > 0){
            return dir + "/" + files[0];
        }
        return dir;
    }

    public static void putPicFlowData(Parcelable parcelable, PicFlowData flowData){
        if (parcelable == null){
            return;
        }
        // Only an Intent or a Bundle receives the data; any other Parcelable is left unchanged.
        if (parcelable instanceof Intent){
            ((Intent) parcelable).putExtra(AlbumUtils.PIC_FLOW_DATA_KEY, flowData);
        }

        if (parcelable instanceof Bundle){
            ((Bundle) parcelable).putParcelable(AlbumUtils.PIC_FLOW_DATA_KEY, flowData);
        }
    }

    public static PicFlowData getPicFlowData(Parcelable parcelable){
        if (parcelable == null){
            return new PicFlowData();
        }

        PicFlowData picFlowData = null;
        if (parcelable instanceof Intent){
            picFlowData = ((Intent) parcelable).getParcelableExtra(PIC_FLOW_DATA_KEY);
        }

        if (parcelable instanceof Bundle){
            picFlowData = ((Bundle) parcelable).getParcelable(PIC_FLOW_DATA_KEY);
        }

        // Never returns null: a null source, another Parcelable type or a missing extra all give a
        // fresh PicFlowData with its default values.
        return picFlowData == null ? new PicFlowData() : picFlowData;
    }

    //跳转到相册
    public static void startCameraAlbum(Activity activity, int requestCode, PicFlowData flowData, ArrayList<PicItem> filePath){
        //跳转相册检测
        ActionTracker.trackAutoTest("autotest_album", "album_start");

        Intent intent = new Intent();
        // The target is named by a class string and pinned to this app's package, so only an
        // activity inside this app can receive the Intent.
        intent.setClassName(activity, "com.dortefen.activity.publish.CameraAlbum");
        intent.setPackage(activity.getPackageName());
        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, filePath);
        // The caller's requestCode travels as the page-type extra. The activity itself is started
        // with request code 0, so its result arrives under 0.
        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PAGE_TYPE, requestCode);
        AlbumUtils.putPicFlowData(intent, flowData);
        activity.startActivityForResult(intent, 0);
        // Called right after startActivityForResult, so the entry animation becomes no_animation
        // and no exit animation is played.
        activity.overridePendingTransition(R.anim.no_animation, 0);
    }

    public static void startPublishFromFragment(Fragment fragment, int requestCode, PicFlowData flowData, ArrayList<PicItem> filePath, String javascriptCallback){
        // Opens the add-image screen with the default upload URL, going through the same
        // permission check as startAddImageFromFragment.
        startAddImageFromFragment(fragment, requestCode, flowData, filePath, PicUploadManager.defaultUploadUrl(), javascriptCallback);
    }

    public static void requestAddImage(final Activity activity, final int requestCode, final PicFlowData flowData, final ArrayList<PicItem> filePath){
        // The Intent is built only inside onGranted, so nothing starts until read permission is
        // granted. The result then returns to this activity's onActivityResult under requestCode.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        //如果权限允许开通，则把点击事件抛给用户处理
                        Intent intent = new Intent(activity, PublishAddImageActivity.class);
                        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, filePath);
                        intent.putExtra(AlbumExtraKeys.EXTRA_IMAGE_UPLOAD_SERVER_PATH, PicUploadManager.defaultUploadUrl());
                        putPicFlowData(intent, flowData);
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        // On denial the storage permission dialog is shown, nothing is launched
                        // and no result is delivered.
                        PermissionsDialog permissionsDialog = new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE);
                        permissionsDialog.show();
                    }
                });
    }

    public static void startAddImageFromFragment(final Fragment fragment, final int requestCode, final PicFlowData flowData, final ArrayList<PicItem> filePath, final String uploadServerPath, final String javascriptCallback){
        // The activity is read at call time, before the permission callback runs, and serves both
        // as the Intent's context and as the dialog owner.
        final Activity activity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        //如果权限允许开通，则把点击事件抛给用户处理
                        Intent intent = new Intent(activity, PublishAddImageActivity.class);
                        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, filePath);
                        intent.putExtra(AlbumExtraKeys.EXTRA_IMAGE_UPLOAD_SERVER_PATH, uploadServerPath);
                        intent.putExtra(AlbumExtraKeys.EXTRA_JAVASCRIPT_CALLBACK, javascriptCallback);
                        putPicFlowData(intent, flowData);
                        // Started from the fragment, so the result comes back to the fragment's
                        // onActivityResult with requestCode.
                        fragment.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionsDialog permissionsDialog = new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE);
                        permissionsDialog.show();
                    }
                });
    }

    public static void startAddImageWithDefaultUrl(Fragment fragment, int requestCode, PicFlowData flowData, ArrayList<PicItem> filePath, String javascriptCallback){
        // Opens MediaActivity through startMediaFromFragment, filling in the default upload URL.
        startMediaFromFragment(fragment, requestCode, flowData, PicUploadManager.defaultUploadUrl(), filePath, javascriptCallback);
    }

    /**
     * Follows the same permission flow as startAddImageFromFragment, but targets MediaActivity and
     * passes serverPath as the upload path extra.
     */
    public static void startMediaFromFragment(Fragment fragment, int requestCode, PicFlowData flowData, String serverPath, ArrayList<PicItem> filePath, String javascriptCallback){
        final Activity activity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        //如果权限允许开通，则把点击事件抛给用户处理
                        Intent intent = new Intent(activity, MediaActivity.class);
                        intent.putExtra(AlbumExtraKeys.EXTRA_CAMERA_ALBUM_PATH, filePath);
                        intent.putExtra(AlbumExtraKeys.EXTRA_IMAGE_UPLOAD_SERVER_PATH, serverPath);
                        intent.putExtra(AlbumExtraKeys.EXTRA_JAVASCRIPT_CALLBACK, javascriptCallback);
                        putPicFlowData(intent, flowData);
                        fragment.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onDenied(String permission) {
                        PermissionsDialog permissionsDialog = new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE);
                        permissionsDialog.show();
                    }
                });
    }
}
