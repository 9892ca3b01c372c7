/*
 * Offers two location entry points. The first is a synchronous router query for whether the
 * located city is abroad. The second is locate, which can force a new fix and then attaches a
 * LocationWatcher to the shared LocationService. The watcher turns each WubaLocationData update
 * into a LocationListener2 call. It detaches after a final success or failure, or once its
 * Activity is gone or finishing.
 */
package com.dortefen.walle.ext.location;

import android.app.Activity;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

/**
 * 封装定位需要使用的接口
 * 有两个基础
 * 1、使用观察者模式
 * 2、使用缓存字段
 *
 */
public class LocationHelper {

    public static final String baiduProvider = "baidu";

    public static boolean cityAbroadFlag;
    public static String pendingCityName;
    public static String pendingRegionName;
    /**
     * Holds the latest watcher strongly. LocationService keeps observers only as weak map keys and
     * its callbacks reference them weakly, so this field keeps the last watcher reachable until
     * the next locate replaces it.
     */
    public static Observer locationObserver;

    /**
     * 得到是否是海外城市
     * @return 是否是海外城市
     */
    public static boolean isLocationCityAbroad() {
        Request request = Request.obtain().setPath("location/getLocationCityIsAbroad");
        Response response = WalleRouter.route(request);
        boolean result = response.getBoolean("result");
        return result;
    }

    /**
     *
     * @param activity 上下文声明周期
     * @param isForce 是否强制定位
     * @param listener 提供给外面的接口
     */
    public static void locate(Activity activity, boolean isForce, LocationListener2 listener) {
        // When isForce is set, the location request goes out before the watcher is added. Adding
        // it then delivers a STATE_LOCATING update at once, which only logs.
        LocationService locationManager = LocationService.getInstance(activity);
        if (isForce){
            locationManager.startLocating();
        }
        locationObserver = new LocationWatcher(activity, listener, locationManager);
        locationManager.addObserver(locationObserver);
    }

    /**
     * 定位观察者
     */
    public static class LocationWatcher implements Observer {

        // 持有activity的弱引用，避免泄露
        private WeakReference<Activity> activityRef;

        //提供给外面的接口观察接口
        private LocationListener2 listener;

        private LocationService locationService;

        public LocationWatcher(Activity activity, LocationListener2 listener, LocationService locationManager) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.listener = listener;
            this.locationService = locationManager;
        }

        @Override
        public void update(Observable observable, Object data) {
            Activity activity = activityRef.get();
            // Updates after the Activity is collected or finishing are dropped, and the watcher is
            // removed.
            if (activity == null || activity.isFinishing() || listener == null || locationService == null) {
                if (locationService != null) {
                    locationService.removeObserver(this);
                }
                return;
            }
            ILocation.WubaLocationData locationData = (ILocation.WubaLocationData) data;
            switch (locationData.state) {
                case ILocation.WubaLocationData.STATE_BUSINESS_FAILED:
                    LOGGER.w("puff_poi", "定位成功，但请求商圈失败");
                    // 商圈请求失败时仍按定位成功处理
                case ILocation.WubaLocationData.STATE_SUCCESS:
                    LOGGER.w("puff_poi", "定位成功，真正的成功");
                    // A success carrying a null location neither calls the listener nor removes
                    // the watcher, so it keeps waiting for a later update.
                    if (locationData.location != null) {
                        listener.onLocated(locationData.location.lon, locationData.location.lat, locationData.location.owner);
                        locationService.removeObserver(this);
                    }
                    break;
                case ILocation.WubaLocationData.STATE_LOCATING:
                    LOGGER.w("puff_poi", "定位中");
                    break;
                case ILocation.WubaLocationData.STATE_REQUESTING_BUSINESS:
                    LOGGER.w("puff_poi", "定位成功，请求商圈中...");
                    break;
                case ILocation.WubaLocationData.STATE_FAILED:
                    LOGGER.w("puff_poi", "定位失败（是真正的没有定位到坐标）");
                    // Failure is reported once and the watcher detaches, so later updates do not
                    // reach this listener.
                    listener.error();
                    locationService.removeObserver(this);
                    break;
            }
        }
    }

    public interface LocationListener2{
        void onLocated(String longitude, String latitude, String owner);
        void error();
    }
}
