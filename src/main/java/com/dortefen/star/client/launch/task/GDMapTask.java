/*
 * Refreshes the device location through the AMap client, at most once per ten minutes. On a run
 * that finds the first-in flag unset, it creates a default location first. A location request
 * starts only when no locate time is stored or ten minutes have passed, and that time is recorded
 * before any result arrives. LOCATION_SIGNAL is posted on AppLauncher.LAUNCH_BUS at once when a
 * non-default location is already stored, and again after every location callback, whether it
 * succeeded or not.
 */
package com.dortefen.star.client.launch.task;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.launch.AppLauncher;
import com.dortefen.town.supportor.location.LocationHelper;
import com.dortefen.utils.VirtualLocationStore;

import java.util.concurrent.Callable;

public class GDMapTask implements Callable<Void> {

    public static final int LOCATION_PRIORITY = 3;

    public static final Object LOCATION_SIGNAL = new Object();


    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitGDMapTask");

        // The flag set just below means only a run that sees it unset creates the default
        // location.
        if (!LocationHelper.isAppFirstIn()) {
            LocationHelper.createDefaultLocation();

            LocationHelper.setAppFirstIn(true);
        }

        long currTime = System.currentTimeMillis();
        long latestTime = LocationHelper.getLatestLocateTime();
        // 10 * 60 * 1000 = 600000 ms. For example, a last locate at 1,000,000 and now at 1,500,000
        // gives 500000, so no request is made; a stored time of 0 or less always starts one.
        if (latestTime <= 0 || currTime - latestTime >= 10 * 60 * 1000) {
            startLocation();

            // 无论成功与否
            LocationHelper.saveLatestLocateTime(currTime);
        }

        return null;
    }

    private void startLocation() {
        // The signal goes out early when a non-default location is already stored; the request
        // below still runs.
        if (!VirtualLocationStore.isDefaultLocation()) {
            StarTrace.debug("StarTrace.init", "InitGDMapTask.startLocation send APP_HAVE_LOCATION_OR_REQUEST_DONE");

            AppLauncher.LAUNCH_BUS.post(LOCATION_SIGNAL);
        }
        //开启定位
        final AMapLocationClientOption option = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(false)
                .setInterval(10 * 60 * 1000);
        // Every call creates a new client, and only a successful fix unregisters, stops and
        // destroys it.
        final AMapLocationClient locationClient = new AMapLocationClient(ApplicationHolder.getApplication());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                StarTrace.debug("StarTrace.init", "InitGDMapTask.onLocationChanged location done.");

                // A fix counts only with error code 0 and a latitude and longitude both above 0,
                // so a zero or negative coordinate goes to onLocationFail.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && aMapLocation.getLatitude() > 0 && aMapLocation.getLongitude() > 0) {
                    onLocationSuccess(aMapLocation);

                    locationClient.unRegisterLocationListener(this);
                    locationClient.stopLocation();
                    locationClient.onDestroy();
                } else {
                    // After a failure the client keeps running, so with setOnceLocation(false) it
                    // locates again at the 600000 ms interval and this listener fires again.
                    onLocationFail();
                }

                StarTrace.debug("StarTrace.init", "InitGDMapTask.onLocationChanged send APP_HAVE_LOCATION_OR_REQUEST_DONE");

                AppLauncher.LAUNCH_BUS.post(LOCATION_SIGNAL);
            }
        });

        locationClient.startLocation();

        StarTrace.debug("StarTrace.init", "InitGDMapTask.startLocation");
    }

    private void onLocationSuccess(AMapLocation aMapLocation) {
        VirtualLocationStore.saveRealLat(String.valueOf(aMapLocation.getLatitude()));
        VirtualLocationStore.saveRealLon(String.valueOf(aMapLocation.getLongitude()));

        LocationHelper.logLocateResult(true);

        StarTrace.debug("StarTrace.init", "InitGDMapTask.onLocationSuccess; lat=" + aMapLocation.getLatitude() + ", lon=" + aMapLocation.getLongitude());
    }

    private void onLocationFail() {
        VirtualLocationStore.saveRealLocation("0", "0");

        LocationHelper.logLocateResult(false);

        StarTrace.debug("StarTrace.init", "InitGDMapTask.onLocationFail.");
    }
}
