/*
 * Keeps one shared instance whose context, callback and client outlive each request, so a later
 * setCallback replaces the listener for every caller. Callers init and set the callback before
 * startLocation. Each start tears down any running client first, so at most one AMap client exists
 * at a time. The fix handler tears it down again before reporting.
 */
package com.dortefen.star.client.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot AMap location for the location component: init with the application context, set the
 * callback, start; the callback hears the single fix (success when AMap reports no error) and the
 * client is then released.
 */
public class MapLocationManager implements AMapLocationListener {

    private static final MapLocationManager INSTANCE = new MapLocationManager();

    private Context context;
    private LocationCallback callback;
    private AMapLocationClient client;

    public static MapLocationManager getInstance() {
        return INSTANCE;
    }

    public MapLocationManager init(Context context) {
        this.context = context;
        return this;
    }

    public MapLocationManager setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    public synchronized void startLocation() {
        // Without an earlier init the start is skipped and no callback ever fires.
        if (context == null) {
            return;
        }
        // Releases a client left from an earlier start, so two clients never report to this
        // listener.
        stopLocation();
        AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true);
        client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(this);
        client.startLocation();
    }

    public synchronized void stopLocation() {
        if (client != null) {
            client.unRegisterLocationListener(this);
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Reads the callback into a local so the null check and the call use the same instance,
        // even if setCallback runs meanwhile.
        LocationCallback current = callback;
        stopLocation();
        if (current == null) {
            return;
        }
        // A null location or any non-zero AMap error code goes to onLocationError, which may
        // therefore receive null.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            current.onLocationSuccess(aMapLocation);
        } else {
            current.onLocationError(aMapLocation);
        }
    }

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation aMapLocation);

        void onLocationError(AMapLocation aMapLocation);
    }
}
