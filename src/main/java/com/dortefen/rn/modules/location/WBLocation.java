/*
 * Bridge module that gives JavaScript the device location and a status for location permission and
 * services. getLocation queues the callback and adds a one-shot observer to the shared
 * LocationService; its update maps state 2 to a failure message and state 4 to the location
 * serialized by Gson. publishResult sends one {statusCode, content} JSON string to every queued
 * callback, so overlapping requests are answered together.
 */
package com.dortefen.rn.modules.location;

import android.Manifest;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.utils.LocationServiceUtils;
import com.dortefen.walle.ext.location.ILocation;
import com.dortefen.walle.ext.location.LocationService;

import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rn中获取地理位置的接口
 */

public class WBLocation extends WubaReactContextBaseJavaModule{
    private ReactApplicationContext mContext;
    private static final String KEY_STATUS_CODE = "statusCode";
    private static final String KEY_CONTENT = "content";

    /**
     * Pending getLocation callbacks, each answered and removed by the next final result.
     */
    private Queue<Callback> mCallbackQ;

    public WBLocation(RNContextWrapper reactContext) {
        super(reactContext);
        mContext = reactContext;
        mCallbackQ = new LinkedBlockingDeque<>();
    }

    @ReactMethod
    public void getLocation(final Callback callback) {
        // Queued before the observer is added so the callback is already present when an update
        // publishes.
        mCallbackQ.add(callback);
        LocationService.getInstance(mContext)
                .addObserver(new Observer() {
                    @Override
                    public void update(Observable observable, Object o) {
                        if (o != null) {
                            ILocation.WubaLocationData data = (ILocation.WubaLocationData) o;
                            switch (data.state) {
                                case 2:
                                    publishResult(2, "定位失败");
                                    break;
                                case 4:
                                    publishResult(4, new Gson().toJson(data.location));
                                    break;
                            }
                        }
                        // The observer removes itself after its first update whatever the state,
                        // so a null update or one whose state is neither 2 nor 4 publishes nothing
                        // and leaves the callback queued for a later request's observer.
                        LocationService.getInstance(mContext).removeObserver(this);
                    }
                });
    }

    @ReactMethod
    public void checkLocationSetting(Callback callback) {
        // The permission check comes first: "1" when coarse-location permission is missing, else
        // "2" when location services are off, else "0".
        String status = "0";
        if (!PermissionsManager.getInstance()
                .hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {//权限
            status = "1";
        } else if (!LocationServiceUtils.isLocationEnabled(mContext)) {//定位服务是否打开
            status = "2";
        } else {
            status = "0";
        }
        callback.invoke(status);
    }

    private void publishResult(int status, String content) {
        String result = buildResult(status, content);
        // The deque's iterator is weakly consistent, so removing the current element inside the
        // loop does not throw. Both final results (2 failed, 4 located) drain the queue, since an
        // RN callback may be invoked only once.
        for (Callback callback : mCallbackQ) {
            callback.invoke(result);
            if (status == 2 || status == 4) {
                mCallbackQ.remove(callback);
            }
        }
    }

    /**
     * For state 4 the content is itself Gson JSON text, e.g. {"statusCode":4,"content":"{...}"},
     * so JavaScript parses the inner location a second time.
     */
    private String buildResult(int status, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_STATUS_CODE, status);
            json.put(KEY_CONTENT, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
