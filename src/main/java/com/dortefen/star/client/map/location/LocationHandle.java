package com.dortefen.star.client.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;
import com.dortefen.walle.ext.location.ILocation;

public class LocationHandle extends ComHandle {
    private static final String TAG = "LocationComponent";
    public static final int MODE_ONCE = 1;
    public static final int MODE_CONTINUOUS = 2;
    public static final int MODE_STOP = 3;

    //定位相关组件
    public static final String COMPONENT_NAME = "location";
    public static final String REQUEST_LOCATION_ACTION = "requestLocation";
    public static final String OBSERVE_LOCATION_ACTION = "location/observeLocation";
    public static final String RESUME_LOCATION_ACTION = "resumeLocation";
    public static final String STOP_LOCATION_ACTION = "stopLocation";

    /**
     * Static, so this value is shared by every instance of the handler.
     */
    public static boolean sLocationReady;
    /**
     * Static like sLocationReady, and shared across instances.
     */
    public static String sLastLatitude, sLastLongitude;

    private ILocation.WubaLocation mObservedLocation, mCurrentLocation;
    private boolean isLocationStarted;
    private ILocation.WubaLocationData mLocationData = new ILocation.WubaLocationData(2, null, null);

    /**
     * 一次性定位请求
     * Demo：wbmain://component/location/requestLocation
     */
    @Action(uri = "wbmain://component/location/requestLocation")
    public void requestLocation(Context context, Request request, final Response response) {
        // The application context is passed rather than the caller's context, so the manager does
        // not hold on to an activity. The callback must be set before startLocation is called.
        MapLocationManager.getInstance().init(context.getApplicationContext())
                .setCallback(new MapLocationManager.LocationCallback() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        // 保存我的真实坐标
                        VirtualLocationStore.saveRealLat(String.valueOf(aMapLocation.getLatitude()));
                        // Each coordinate is stored as the string form of the double value
                        // returned by AMapLocation.
                        VirtualLocationStore.saveRealLon(String.valueOf(aMapLocation.getLongitude()));
                    }

                    @Override
                    public void onLocationError(AMapLocation aMapLocation) {
                        // A failed fix overwrites any earlier real coordinates with "0", so a
                        // later reader cannot tell an old success from nothing.
                        VirtualLocationStore.saveRealLocation("0", "0");

                    }
                }).startLocation();
    }


    /**
     * 监听定位改变
     */
    @Action(uri = "wbmain://component/location/observeLocation", type = Action.Type.REGISTER)
    public void observeLocation(Context context, Request request, final Response response) {
    }


    /**
     * 恢复定位
     * Demo：wbmain://component/location/resumeLocation
     */
    @Action(uri = "wbmain://component/location/resumeLocation")
    public void resumeLocation(Context context, Request request, final Response response) {


    }

    /**
     * 停止定位
     * Demo：wbmain://component/location/stopLocation
     */
    @Action(uri = "wbmain://component/location/stopLocation")
    public void stopLocation(Context context, Request request, final Response response) {


    }

    /**
     * Demo：wbmain://component/location/getLocationCityIsAbroad
     */
    @Action(uri = "wbmain://component/location/getLocationCityIsAbroad")
    public void getLocationCityIsAbroad(Context context, Request request, final Response response) {
    }
}
