/*
 * Runs a one-time location reset, then starts an AMap location client unless a request was started
 * within the last ten minutes. Waiters on StarAppStarter.eventBus get LOCATION_DONE_SIGNAL at once
 * when GDMapUtils says no wait is needed, and again from each location callback. A valid fix
 * stores latitude and longitude and tears the client down; a failed one stores "0","0" and leaves
 * the client running on its ten-minute interval.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.launch.StarAppStarter;
import com.dortefen.town.supportor.location.GDLocationUtils;
import com.dortefen.utils.GDMapUtils;

import java.util.concurrent.Callable;

/**
 * 初始化高德地图定位
 */

public class InitGDMapTask implements Callable<Void> {

    /**
     * Single shared object posted as the location-done event, so receivers can match it by
     * identity.
     */
    public static final Object LOCATION_DONE_SIGNAL = new Object();
    public static final int MAX_RETRIES = 3;

    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName());
        // The persisted flag means the reset runs only on a launch that finds it unset.
        if (!GDLocationUtils.hasResetLocation()) {
            GDLocationUtils.resetLocation();
            GDLocationUtils.setHasResetLocation(true);
        }

        long current = System.currentTimeMillis();
        long lastLocationTime = GDLocationUtils.getLastLocationTime();
        // 最近10分钟内已定位过
        if(lastLocationTime > 0 && current - lastLocationTime < 10 * 60 * 1000) {
            return null;
        }

        startLocation();
        // Records the start time, not the fix time, so the next ten-minute window counts from this
        // request even if it fails.
        GDLocationUtils.setLastLocationTime(current);
        return null;
    }

    private void startLocation() {
        // When no wait is needed the signal goes out before locating so startup can continue; the
        // callback below may post it again.
        if (!GDMapUtils.needWaitLocation()) {
            StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".startLocation send APP_HAVE_LOCATION_OR_REQUEST_DONE");
            StarAppStarter.eventBus.post(LOCATION_DONE_SIGNAL);
        }

        AMapLocationClientOption locationOption = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setInterval(10 * 60 * 1000);

        Application application = ApplicationHolder.getApplication();
        final AMapLocationClient locationClient = new AMapLocationClient(application);
        locationClient.setLocationOption(locationOption);

        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation result) {
                StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".onLocationChanged location done.");
                // Both coordinates must be above zero, so a fix with a zero or negative latitude
                // or longitude counts as a failure.
                if (result != null && result.getErrorCode() == 0 && result.getLatitude() > 0 && result.getLongitude() > 0) {
                    handleLocationSuccess(result);
                    // 获取到第一次位置信息之后就销毁定位服务
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                } else {
                    handleLocationFailure();
                }
                StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".onLocationChanged send APP_HAVE_LOCATION_OR_REQUEST_DONE");
                // Posted after both branches, so every callback, success or failure, releases
                // waiters.
                StarAppStarter.eventBus.post(LOCATION_DONE_SIGNAL);
            }
        });

        locationClient.startLocation();
        StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".startLocation");
    }

    private void handleLocationSuccess(AMapLocation result) {
        GDMapUtils.setLatitude(String.valueOf(result.getLatitude()));
        GDMapUtils.setLongitude(String.valueOf(result.getLongitude()));
        GDLocationUtils.setLocationSuccess(true);
        StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".onLocationSuccess; lat=" + result.getLatitude() + ", lon=" + result.getLongitude());
    }

    private void handleLocationFailure() {
        // 定位失败
        GDMapUtils.setLatLon("0", "0");
        GDLocationUtils.setLocationSuccess(false);
        StarTrace.d("StarTrace.init", InitGDMapTask.class.getSimpleName() + ".onLocationFail.");
    }
}
