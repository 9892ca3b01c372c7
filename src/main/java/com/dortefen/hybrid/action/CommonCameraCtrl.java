/*
 * Opens an in-app image picker for a web page and returns the chosen images to the page through a
 * JavaScript callback. openCamera stores the request bean, builds a PicFlowData from it and asks
 * for read-storage permission. Once permission is granted, any preset server paths are placed in
 * front of the current picture list, and AddImageActivity is started for result with
 * CAMERA_REQUEST_CODE. onActivityResult takes the returned list, tells the optional
 * CameraListener, and sends state, cover and urls as JSON to the bean's callback. The picture list
 * mPicItems persists across calls and can be read, replaced or cleared from outside.
 */
package com.dortefen.hybrid.action;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.activity.publish.FunctionType;
import com.dortefen.album.AlbumUtils;
import com.dortefen.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.hybrid.beans.CommonCameraBean;
import com.dortefen.hybrid.parse.ImagePickerParser;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonCameraCtrl extends WebActionHandler {
    private static final String TAG = "CommonCameraCtrl";
    public static final int CAMERA_REQUEST_CODE = 20;
    /**
     * Set by the latest openCamera call. onActivityResult ignores results until it is set, and
     * uses its callback name.
     */
    private CommonCameraBean commonCameraBean;
    public CameraListener listener;
    private Fragment mFragment;
    /**
     * Sent to the picker and replaced by the list it returns, so earlier picks carry into the next
     * launch.
     */
    private ArrayList<PicItem> mPicItems = new ArrayList<>();
    private PermissionsResultAction mPermissionAction;
    /**
     * Turned into placeholder items at the front of mPicItems each time permission is granted.
     */
    private ArrayList<String> serverPaths;

    public CommonCameraCtrl(Fragment fragment) {
        // This constructor passes no host to the base class; only the fragment is kept.
        super(null);
        mFragment = fragment;
    }

    public CommonCameraCtrl(HybridPageHost mContext) {
        super(mContext);
        mFragment = mContext.getFragment();
    }

    @Override
    public Class getActionParserClass(String action) {
        return ImagePickerParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        openCamera((CommonCameraBean) actionBean, webView, mUILoader);
    }

    public void openCamera(CommonCameraBean cameraBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        commonCameraBean = cameraBean;
        if (listener != null) {
            // The listener receives the cache key before permission is requested and the picker
            // starts.
            listener.setCacheKey(commonCameraBean.getCacheKey());
        }
        PicFlowData picFlowData = new PicFlowData();
        picFlowData.setCateId(cameraBean.getCateId());
        // Source type 0 maps to normal publish, 1 to edit from draft and 2 to edit from published.
        // Any other value falls back to normal publish.
        picFlowData.setFunctionType(cameraBean.getSourceType() == 0 ? FunctionType.NormalPublish :
                cameraBean.getSourceType() == 1 ? FunctionType.EditFromDraft :
                        cameraBean.getSourceType() == 2 ? FunctionType.EditFromHasPublish : FunctionType.NormalPublish);
        picFlowData.setType(cameraBean.getListname());
        picFlowData.setMaxImageSize(cameraBean.getMaxCount());
        // The earlier permission action is unregistered first, so PermissionsManager holds only
        // the newest callback.
        if (mPermissionAction != null) {
            onDestroy();
            mPermissionAction = null;
        }
        mPermissionAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                if (serverPaths != null) {
                    for (int i = 0; i < serverPaths.size(); i++) {
                        // Each server path becomes an item with an empty local path and type 3. It
                        // is inserted at index i, so the paths keep their order ahead of existing
                        // items: paths [a, b] before [x] give [a, b, x].
                        PicItem picItem = new PicItem("", 3);
                        picItem.serverPath = serverPaths.get(i);
                        mPicItems.add(i, picItem);
                    }
                }
                launchAlbum(mFragment, CAMERA_REQUEST_CODE, picFlowData, mPicItems);
            }

            @Override
            public void onDenied(String permission) {
                // Without an attached activity the permission dialog cannot be built, so a denial
                // is dropped.
                if (mFragment == null || mFragment.getActivity() == null) {
                    return;
                }
                PermissionsDialog dialog = new PermissionsDialog(mFragment.getActivity(), PermissionsDialog.PermissionsStyle.STORAGE);
                dialog.show();
            }
        };
        PermissionsManager
                .getInstance()
                .requestPermissionsIfNecessaryForResult(mFragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, mPermissionAction);
    }


    private void launchAlbum(Fragment fragment, int requestCode, PicFlowData picFlowData, ArrayList<PicItem> picItems) {
        Intent intent = new Intent();
        intent.setClassName(fragment.getActivity(), "com.dortefen.activity.publish.AddImageActivity");
        // The picker returns the list under this same key, which onActivityResult reads back.
        intent.putExtra("extra_camera_album_path", picItems);
        intent.putExtra("image_upload_server_path", PicUploadManager.defaultUploadUrl());
        AlbumUtils.putPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        // Returning false leaves results with other request codes, or arriving before any
        // openCamera call, to other handlers.
        if (requestCode != CAMERA_REQUEST_CODE || commonCameraBean == null) {
            return false;
        }
        JSONObject dataObj = new JSONObject();
        try {
            // Cancel gives state "1" and result code 41 gives state "0". Any other code leaves
            // state out of the JSON.
            if (resultCode == Activity.RESULT_CANCELED) { // 取消
                dataObj.put("state", "1");
            } else if (resultCode == 41) {
                dataObj.put("state", "0");
            }

            if (data != null) {
                // The returned list replaces mPicItems. The listener gets a new list holding the
                // same items, so changes to that list do not alter mPicItems.
                mPicItems = (ArrayList<PicItem>) data.getSerializableExtra("extra_camera_album_path");
                ArrayList<PicItem> picItems = new ArrayList<>();
                for (PicItem picItem : mPicItems) {
                    picItems.add(picItem);
                }
                if (listener != null) {
                    listener.onPicsChanged(picItems);
                }
            }
            // cover becomes the local path of the first item whose path is non-empty. For example,
            // paths ["", "/a.jpg"] give "/a.jpg". urls lists every item's server path in order.
            String cover = "";
            JSONArray urls = new JSONArray();
            for (PicItem item : mPicItems) {
                if (TextUtils.isEmpty(cover)) {
                    cover = item.path;
                }
                urls.put(item.serverPath);
            }
            dataObj.put("cover", cover);
            dataObj.put("urls", urls);
            LOGGER.d("picker_dev", "cover:" + cover);
            // escape single quotes so the JSON cannot break out of the JS string literal
            wubaWebView.loadDirect(String.format("javascript:%s('%s')", commonCameraBean.getCallback(), dataObj.toString().replace("'", "\\'")));
            // True marks the result as handled once the page callback has been sent.
            return true;
        } catch (JSONException e) {
            // On a JSON error the page callback is not called.
            LOGGER.e(TAG, "CommonCameraCtrl ERR", e);
            return false;
        }
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    public void clearPicItems() {
        // A null list, possible after setPicItems(null), is skipped. clearPicItems and
        // resetPicItems act the same.
        if (mPicItems != null) {
            mPicItems.clear();
        }
    }

    public void resetPicItems() {
        if (mPicItems != null) {
            mPicItems.clear();
        }
    }

    @Override
    public void onDestroy() {
        // openCamera also calls this before it replaces the action.
        PermissionsManager.getInstance().unregisterRequestAction(mPermissionAction);
    }

    public void setServerPaths(ArrayList<String> serverPaths) {
        this.serverPaths = serverPaths;
    }

    public ArrayList<PicItem> getPicItems() {
        return mPicItems;
    }

    public void setPicItems(ArrayList<PicItem> mPicItems) {
        this.mPicItems = mPicItems;
    }

    /**
     * Embedding code receives the cache key on each openCamera call and the picked list after each
     * result.
     */
    public interface CameraListener {
        void setCacheKey(String cacheKey);

        void onPicsChanged(ArrayList<PicItem> picItems);
    }

}
