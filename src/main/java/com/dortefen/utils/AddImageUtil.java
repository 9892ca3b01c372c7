/*
 * Starts a camera/album screen by class name for a result, passing its settings as one JSON string
 * extra. The caller supplies a request code, a maximum image count and a list of strings.
 * AlbumConfigBuilder turns the count and list into JSON, and startActivityForResult sends the
 * request code back with the result.
 */
package com.dortefen.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddImageUtil {
    public static final String TAG = "AddImageUtil";
    public static final String extraCameraAlbumPath = "extra_camera_album_path";
    public static final String cameraAlbumClassName = "com.dortefen.activity.publish.CameraAlbum";
    public static final String isPublish = "is_pubish";
    public static final String cameraAlbumConfigKey = "camera_album_config";

    public static void startCameraAlbum(Activity context, int reqCode, int maxImageCount,
            ArrayList<String> originList) {
        Intent intent = new Intent();
        // The target is resolved by this class name inside the caller's own package, so that class
        // must exist in the app.
        intent.setClassName(context, cameraAlbumClassName);
        intent.putExtra(cameraAlbumConfigKey, new AlbumConfigBuilder().setMaxImageCount(maxImageCount)
                .setOriginList(originList).toJson());
        context.startActivityForResult(intent, reqCode);
    }

    public static void startCameraAlbum(Fragment context, int reqCode, int maxImageCount,
            ArrayList<String> originList) {
        // Routes through the host activity, so the result reaches the activity's onActivityResult
        // with reqCode rather than the fragment's.
        startCameraAlbum(context.getActivity(), reqCode, maxImageCount, originList);
    }

    public static final class AlbumConfigBuilder {
        public final static String maxImageCountKey = "max_image_count";
        public final static String originListKey = "origin_list";
        private int maxImageCount;
        private ArrayList<String> originList;
        

        public AlbumConfigBuilder setMaxImageCount(int maxImageCount) {
            this.maxImageCount = maxImageCount;
            return this;
        }

        public AlbumConfigBuilder setOriginList(ArrayList<String> originList) {
            this.originList = originList;
            return this;
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(maxImageCountKey, maxImageCount);
                // A null or empty list leaves origin_list out entirely, while max_image_count is
                // always written; e.g. count 9 with no list gives {"max_image_count":9}.
                if (originList == null || originList.size() == 0) {
                    ;
                } else {
                    jsonObject.put(originListKey, new JSONArray(originList));
                }
            } catch (JSONException e) {
                LOGGER.e(AddImageUtil.TAG, "createprotocol err", e);
            }
            return jsonObject.toString();
        }
    }
}
