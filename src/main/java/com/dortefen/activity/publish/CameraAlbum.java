/*
 * Hosts the album picker behind a storage read permission check. On a fresh start it adds a
 * PermissionGrantFragment when READ_EXTERNAL_STORAGE is missing, and otherwise a
 * CameraAlbumFragment that receives the launch extras. The grant fragment then reports back
 * through onGranted, which swaps in the album, or onRefused, which closes the activity. startAlbum
 * packs the selection, page type, camera and video flag and flow data into an intent and starts it
 * for a result with a slide-in animation.
 */
package com.dortefen.activity.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.R;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.fragment.PermissionGrantFragment;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.ActionTracker;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;

public class CameraAlbum extends BaseFragmentActivity implements PermissionGrantFragment.PermissionCallback {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_album);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second one.
        if (savedInstanceState == null) {
            // We need to get the permission first
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            String tag;
            boolean hasPermission = PermissionsManager.getInstance().hasPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!hasPermission) {
                tag = "PermissionGrantFragment";
                // If we don't have the permission, we show the alert fragment at first
                PermissionGrantFragment alert = new PermissionGrantFragment();
                Bundle bundle = new Bundle();
                // Tells the grant fragment to explain storage access rather than camera access.
                bundle.putSerializable("permission_type", PermissionsDialog.PermissionsStyle.STORAGE);
                alert.setArguments(bundle);
                fragmentTransaction.add(R.id.container, alert, tag);
                fragmentTransaction.commit();
            } else {
                tag = "cameraAlbumFragment";
                // If we have the permission, we don't need the alert fragment,
                // just show the album list fragment
                CameraAlbumFragment albumFragment = new CameraAlbumFragment();
                if (getIntent() != null) {
                    albumFragment.setArguments(getIntent().getExtras());
                }
                fragmentTransaction.add(R.id.container, albumFragment, tag);
                fragmentTransaction.commit();
            }
            addBackPressedFragmentByTag(tag);
        }
    }


    @Override
    public void onGranted() {
        showAlbumFragment();
    }

    /**
     * Show the album fragment.
     */
    private void showAlbumFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        String tag = "cameraAlbumFragment";
        CameraAlbumFragment albumFragment = new CameraAlbumFragment();
        if (getIntent() != null) {
            albumFragment.setArguments(getIntent().getExtras());
        }
        fragmentTransaction.replace(R.id.container, albumFragment, tag);
        // replace removes the permission fragment from the container. commitAllowingStateLoss lets
        // the swap go through even if the grant callback arrives after state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        addBackPressedFragmentByTag(tag);
    }

    @Override
    public void onRefused() {
        finish();
    }

    /**
     * 启动相册
     */
    public static void startAlbum(Activity activity, int requestCode, PicFlowData picFlowData, ArrayList<PicItem> selectedPics, boolean hideVideoAndCamera) {
        ActionTracker.logAutoTest("autotest_album", "album_start");
        Intent intent = new Intent(activity, CameraAlbum.class);
        intent.putExtra("extra_camera_album_path", selectedPics);
        // The request code doubles as the page type extra, so the two cannot be chosen separately.
        intent.putExtra("extra_camera_album_page_type", requestCode);
        intent.putExtra("hide_camera_and_video", hideVideoAndCamera);
        AlbumUtils.putPicFlowData(intent, picFlowData);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.pc_activity_anim_slide_in_from_bottom, 0);
    }

    /**
     * Same as startAlbum, but with the camera and video entries shown.
     */
    public static void startAlbumDefault(Activity activity, int requestCode, PicFlowData picFlowData, ArrayList<PicItem> selectedPics){
        startAlbum(activity,requestCode,picFlowData,selectedPics,false);
    }
}
