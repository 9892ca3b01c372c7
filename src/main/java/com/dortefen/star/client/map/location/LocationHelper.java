/*
 * Wraps one AMap location client in a process-wide singleton and forwards its fixes to a single
 * registered callback. Callers fetch the instance, call init with a Context to build a
 * high-accuracy client that keeps producing fixes every ten minutes, register a callback, then
 * start and stop updates; onDestroy stops and releases the client. Each update goes to
 * onLocationSuccess when its error code is zero and to onLocationError otherwise, including a null
 * update. It also builds marker options for a 2D map and holds two coordinates that callers set
 * and read.
 */
package com.dortefen.star.client.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dortefen.commons.log.LOGGER;

public class  LocationHelper implements AMapLocationListener {
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private LocationCallback callback;

    private LatLng latLng;

    private LatLng lastLatLng;

    private LocationHelper() {
    }

    /**
     * The holder class is loaded, and the instance built, on the first call; the JVM runs that
     * initialization once, so every caller gets the same object.
     */
    public static LocationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run before startLocation, stopLocation or onDestroy; until then the client is null and
     * those calls do nothing. Returns the singleton so setCallback can be chained.
     */
    public LocationHelper init(Context context) {
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // false keeps the client producing fixes after the first one, spaced by the interval below
        // (600,000 ms).
        clientOption.setOnceLocation(false);
        clientOption.setInterval(10 * 60 * 1000);//10分钟
        locationClient.setLocationOption(clientOption);
        return InstanceHolder.INSTANCE;
    }

    private void reset() {
    }

    /**
     * A zero error code counts as success; any other code goes to onLocationError and is logged
     * with its code and info, and a null update reaches onLocationError with null. The callback is
     * optional, but logging happens even without one.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //解析定位结果
                if (callback != null) {
                    callback.onLocationSuccess(aMapLocation);
                }
            } else {
                if (callback != null) {
                    callback.onLocationError(aMapLocation);
                }
                LOGGER.e("lynet_location", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        } else {
            if (callback != null) {
                callback.onLocationError(null);
            }
            LOGGER.d("lynet_location", "GDLocationHelper :  aMapLocation is null ... ");
        }
    }


    public MarkerOptions createDefaultMarker() {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.lm_icon_marka));
        return markerOptions;
    }

    /**
     * 根据坐标来绘制点坐标信息
     *
     * @param mapLocation 标题
     * @param latLng1     纬度
     * @param latLng2     经度
     */
    public MarkerOptions createMarker(String mapLocation, double latLng1, double latLng2) {
        // latLng1 becomes the latitude and latLng2 the longitude, so createMarker("Home", 39.9,
        // 116.4) places the marker at 39.9, 116.4 and writes both numbers into the snippet.
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.lm_icon_marka));
        markerOptions.position(new LatLng(latLng1, latLng2));
        markerOptions.title(mapLocation);
        markerOptions.snippet("纬度:" + latLng1 + "   经度:" + latLng2);
        markerOptions.period(100);
        return markerOptions;
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * Only one callback is held; a new call replaces the previous one, and passing null stops
     * results from being delivered.
     */
    public LocationHelper setCallback(LocationCallback locationCallback) {
        callback = locationCallback;
        return InstanceHolder.INSTANCE;
    }

    public interface LocationCallback {
        void onLocationSuccess(AMapLocation aMapLocation);

        void onLocationError(AMapLocation aMapLocation);
    }

    private static class InstanceHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    /**
     * latLng and lastLatLng are only written through these setters; location updates never change
     * them.
     */
    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng lastLatLng) {
        this.latLng = lastLatLng;
    }

    public LatLng getLastLatLng() {
        return lastLatLng;
    }

    public void setLastLatLng(LatLng lastLatLng) {
        this.lastLatLng = lastLatLng;
    }
}
