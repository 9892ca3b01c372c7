/*
 * Opens the album picker for React Native and sends the chosen images' server paths back to
 * JavaScript. pickImages and pickImagesWithCamera each store their own callback and then go
 * through pickImagesImpl and jumpToAlbum. jumpToAlbum asks for storage read permission, and the
 * shared permission action starts the picker with the request code of that call. The activity
 * listener registered in the constructor catches the result, copies the selection into mPicItems
 * and answers the matching callback once. mPicItems is shared state that downloadImages also
 * fills, and it is passed to the picker as the starting selection.
 */
package com.dortefen.rn.modules.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.dortefen.ServerUrls;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.publish.AddImageActivity;
import com.dortefen.activity.publish.FunctionType;
import com.dortefen.album.PicFlowData;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.rn.WbuBaseJavaModule;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class RCTWBPhotoSelector extends WbuBaseJavaModule{

    private static final String PAGETYPE = "custom_find_bug_pagetype";
    private static final String ACTIONTYPE = "custom_find_bug_actiontype";
    /**
     * This list is filled by both result branches and by downloadImages, and it is handed to
     * AddImageActivity as the current selection.
     */
    private ArrayList<PicItem> mPicItems = new ArrayList<>();
    /**
     * Each callback is invoked at most once, then set to null by its result branch.
     */
    private Callback mPickCallback;
    private Callback mWorkaroundCallback;
    private PermissionsResultAction mPermissionAction;
    /** The latest call's picker start, which the one permission action runs. */
    private Runnable mPendingPick;
    /**
     * This holds the last begin_choose value and keeps it across calls that omit the key.
     */
    private boolean mIsClearPic;

    /** The server in force, which the developer page switches at run time. */
    private static String hostPrefix() {
        // Strips every trailing slash so that joining it with a path starting with "/" leaves one
        // separator; for example, "abc//" becomes "abc".
        return ServerUrls.defaultTalentUrl.replaceAll("/+$", "");
    }

    public RCTWBPhotoSelector(RNContextWrapper context) {
        super(context);

        // This listener is registered once per module and sees every activity result, so the
        // request codes below select which callback answers.
        context.getWrappedContext().addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == 39321) {
                    // Only result code 41 with non-null data is handled. Any other result leaves
                    // mPickCallback stored until a later pickImages call replaces it.
                    if (resultCode == 41 && data != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<PicItem> selects = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                        if (mPickCallback != null && selects != null) {
                            mPicItems.clear();
                            mPicItems.addAll(selects);

                            //向RN返回图片地址
                            WritableMap params = new WritableNativeMap();
                            WritableArray remoteImageUrls = new WritableNativeArray();
                            for (PicItem picItem : mPicItems) {
                                // Server paths are pushed as they are, empty ones included.
                                remoteImageUrls.pushString(picItem.serverPath);
                            }
                            params.putString("cover_image_url", "");
                            params.putArray("remote_image_urls", remoteImageUrls);
                            params.putBoolean("code", true);
                            mPickCallback.invoke(params);
                            // Cleared because a React Native callback may be invoked only once,
                            // and a later result with this code must not reach it again.
                            mPickCallback = null;
                        }
                    }
                }else if(requestCode == 39322){
                    if (resultCode == 41 && data != null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<PicItem> selects = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                        if (mWorkaroundCallback != null && selects != null) {
                            mPicItems.clear();
                            mPicItems.addAll(selects);

                            //向RN返回图片地址
                            WritableArray remoteImageUrls = new WritableNativeArray();
                            for (PicItem picItem : mPicItems) {
                                String serverPath = picItem.serverPath;
                                // Empty paths are dropped here, unlike in the pickImages branch.
                                if (!TextUtils.isEmpty(serverPath)) {
                                    Uri uri = Uri.parse(serverPath);
                                    String host = uri.getHost();
                                    // A path with no host is treated as relative to the current
                                    // server. For example, prefix "abc" and "img/a.jpg" give
                                    // "abc/img/a.jpg", while a URL that has a host is kept
                                    // unchanged.
                                    if (TextUtils.isEmpty(host)) {
                                        String path = serverPath;
                                        if (!path.startsWith("/")) {
                                            path = "/" + path;
                                        }
                                        serverPath = hostPrefix() + path;
                                    }
                                    remoteImageUrls.pushString(serverPath);
                                }
                            }
                            WritableMap params = new WritableNativeMap();
                            params.putString("cover_image_url", "");
                            params.putArray("remote_image_urls", remoteImageUrls);
                            params.putBoolean("code", true);
                            mWorkaroundCallback.invoke(params);
                            mWorkaroundCallback = null;
                        }
                    }
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
        });
    }

    @ReactMethod
    public void pickImages(ReadableMap picMsg, Callback callback) {
        this.mPickCallback = callback;
        // The request code ties the activity result back to mPickCallback.
        pickImagesImpl(picMsg, 39321);
    }

    @ReactMethod
    public void pickImagesWithCamera(ReadableMap picMsg, Callback callback) {
        this.mWorkaroundCallback = callback;
        // This code routes the result through the branch that makes relative paths absolute.
        pickImagesImpl(picMsg, 39322);
    }

    private void pickImagesImpl(ReadableMap picMsg, int requestCode) {
        PicFlowData picFlowData = new PicFlowData();
        // Each option applies only when its key is present; otherwise the PicFlowData default
        // stays.
        if (picMsg.hasKey("cateID")) {
            picFlowData.setCateId(picMsg.getString("cateID"));
        }
        if (picMsg.hasKey("source_type")) {
            picFlowData.setFunctionType(FunctionType.getFunctionType(picMsg.getInt("source_type")));
        }
        if (picMsg.hasKey("max_count")) {
            picFlowData.setMaxImageSize(picMsg.getInt("max_count"));
        }
        if (picMsg.hasKey("cate_type")) {
            picFlowData.setType(picMsg.getString("cate_type"));
        }

        if (picMsg.hasKey("begin_choose")) {
            // This is stored on the module rather than in picFlowData, because onGranted reads it
            // when permission arrives.
            mIsClearPic = picMsg.getBoolean("begin_choose");
        }

        if (picMsg.hasKey("remove_cover_title")) {
            picFlowData.setExtend(wrapExtend(picMsg.getBoolean("remove_cover_title")));
        }

        jumpToAlbum(picFlowData, requestCode);
    }

    private String wrapExtend(boolean removeCoverTitle) {
        // Returns a JSON string like {"isRemoveCoverTitle":true}, or an empty string if building
        // it throws.
        String extend = "";
        try {
            JSONObject json = new JSONObject();
            json.put("isRemoveCoverTitle", removeCoverTitle);
            if (json.length() > 0) {
                extend = json.toString();
            }
        } catch (Exception ignore) {}
        return extend;
    }


    private void jumpToAlbum(final PicFlowData picFlowData, final int requestCode) {

        // With no activity or no vector nothing opens, and the stored callback stays unanswered.
        if (this.getActivity() != null) {
            final IWubaRNVector wubaRNVector = this.getWubaRNVector();
            if (wubaRNVector != null) {
                final Fragment fragment = (Fragment) wubaRNVector;
                // The permission request and the picker start both run on the UI thread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Replaced on every call, so a grant that arrives later starts the picker
                        // with the newest flow data and request code.
                        mPendingPick = new Runnable() {
                            @Override
                            public void run() {
                                AddImageActivity.startFromFragment(fragment, requestCode, picFlowData, mPicItems);
                            }
                        };
                        // Created only once per module instance, so onHostDestroy unregisters the
                        // same object that was registered; it starts the latest call's picker.
                        if(mPermissionAction == null){
                            mPermissionAction = new PermissionsResultAction() {

                                @Override
                                public void onGranted() {
                                    // When begin_choose was true the picker opens with an empty
                                    // selection; otherwise it opens with the previous picks or the
                                    // downloaded images.
                                    if(mIsClearPic) {
                                        mPicItems.clear();
                                    }
                                    mPendingPick.run();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    if(getActivity()!=null) {
                                        // On denial only the storage dialog is shown, and no
                                        // callback is invoked.
                                        new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.STORAGE).show();
                                    }
                                }
                            };
                        }
                        // The shared action's onGranted or onDenied decides whether the picker
                        // opens.
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, mPermissionAction);
                    }
                });
            }
        }
    }

    @Override
    public void onHostDestroy() {
        // Unregistering before super lets the permission manager drop the action, which refers to
        // this module and its fragment.
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionAction);
        super.onHostDestroy();
    }


    // The draft box methods only record an action log.
    @ReactMethod
    public void saveDraftToDraftBox(ReadableMap content, Callback callback){
        // The content and callback arguments are not read.
        ActionLogUtils.writeActionLogNC(getContext(), PAGETYPE, ACTIONTYPE, "saveDraftToDraftBox");
    }

    @ReactMethod
    public void readDraftBoxContent(ReadableMap content, Callback callback){
        ActionLogUtils.writeActionLogNC(getContext(), PAGETYPE, ACTIONTYPE, "readDraftBoxContent");
    }

    @ReactMethod
    public void readDraftBoxImages(ReadableMap content, Callback callback){
        ActionLogUtils.writeActionLogNC(getContext(), PAGETYPE, ACTIONTYPE, "readDraftBoxImages");
    }

    @ReactMethod
    public void downloadImages(ReadableMap images){
        // The list is cleared even when images is null, so a call with no map also empties the
        // selection.
        mPicItems.clear();
        // Remote urls become already uploaded picture items
        if(images != null){
            ReadableArray urls = images.getArray("urls");
            if(urls != null && urls.size() > 0){
                for(int i = 0; i < urls.size(); i ++){
                    PicItem item = new PicItem("", 3);
                    // Each URL becomes an item's serverPath, so the next picker opens with it
                    // chosen and a later result returns it in remote_image_urls.
                    item.serverPath = urls.getString(i);
                    item.state = PicItem.PicState.SUCCESS;
                    mPicItems.add(item);
                }
            }
        }
        // This is logged whether or not any URLs were given.
        ActionLogUtils.writeActionLogNC(getContext(), PAGETYPE, ACTIONTYPE, "downloadImages");
    }

    @ReactMethod
    public void deleteDraftBox(ReadableMap content){
        ActionLogUtils.writeActionLogNC(getContext(), PAGETYPE, ACTIONTYPE, "deleteDraftBox");
    }
}
