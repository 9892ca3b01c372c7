/*
 * Wraps one AMap location client inside a lazily created singleton. initClient builds the client
 * in high-accuracy continuous mode with a 600000 ms (10 minute) interval and registers this helper
 * as its listener. startLocation, stopLocation and onDestroy then drive that client, and each do
 * nothing while the client is null, so initClient must come first. Every fix goes to the single
 * ILocationCallBack. The class also builds marker options with the location-target icon and stores
 * start and end LatLng values for callers.
 */
package com.dortefen.star.client.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.star.client.map.R;

/**
 * Description 高德定位
 */
public class GDLocationHelper implements AMapLocationListener {

    private AMapLocationClient locationClient;

    private AMapLocationClientOption clientOption;

    /**
     * Only one callback is held, so setCallBack replaces any earlier one. Every dispatch checks
     * for null, so clearing it is allowed.
     */
    private ILocationCallBack callBack;

    private GDLocationHelper() {
    }

    public static GDLocationHelper getInstance() {
        return HolderClass.instance;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once, even across threads.
     */
    private static class HolderClass {
        private static final GDLocationHelper instance = new GDLocationHelper();
    }

    /**
     * 初始化定位相关信息
     */
    public GDLocationHelper initClient(Context context) {
        //初始化client

        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);

        clientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置为连续定位
        clientOption.setOnceLocation(false);
        // 设置定位间隔,单位毫秒
        clientOption.setInterval(600000);

        // The option is applied only after all its settings are made, so the mode and interval are
        // in place before locating starts.
        locationClient.setLocationOption(clientOption);

        // Returning the singleton lets calls chain, as in
        // getInstance().initClient(ctx).setCallBack(cb).
        return HolderClass.instance;
    }

    /**
     * 定位回调接口
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            // Error code 0 means success. Any other code goes to onLocationError and is logged
            // with its code and info.
            if (aMapLocation.getErrorCode() == 0) {
                if(callBack != null) {
                    callBack.onLocationSuccess(aMapLocation);
                }
            } else {
                if(callBack != null) {
                    callBack.onLocationError(aMapLocation);
                }
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                LOGGER.e("lynet_location", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        } else {
            // A null fix is also reported as an error, with a null argument, so callbacks must
            // accept null.
            if(callBack != null) {
                callBack.onLocationError(null);
            }
            LOGGER.d("lynet_location", "GDLocationHelper :  aMapLocation is null ... ");
        }
    }

    /**
     * 创建带定位图标的默认Marker配置
     */
    public MarkerOptions createDefaultMarkerOptions() {
        // Only the icon is set here, so the caller must give the marker a position before adding
        // it.
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.a2_location_target);
        markerOptions.icon(bitmap);
        return markerOptions;
    }

    /**
     * 创建带标题和坐标的Marker配置
     */
    public MarkerOptions createMarkerOptions(String title, double latitude, double longitude) {
        MarkerOptions markerOptions = new MarkerOptions();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.a2_location_target);
        markerOptions.icon(bitmap);//定制Marker图标
        LatLng latLng = new LatLng(latitude, longitude);
        markerOptions.position(latLng);//Marker的位置
        markerOptions.title(title);//marker标注点的标题
        // The snippet shows both coordinates as text, for example "纬度:39.9   经度:116.4".
        markerOptions.snippet("纬度:" + latitude + "   经度:" + longitude);//marker标注点的消息内容
        markerOptions.period(100);//设置marker动画播放的帧数
        return markerOptions;

    }

    /**
     * @return 获取本类中的定位客户端以处理其他定位操作
     */
    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * 启动定位
     */
    public void startLocation() {
        if(locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        if(locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void onDestroy() {
        if(locationClient != null) {
            // Updates are stopped before the client's resources are released.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    public interface ILocationCallBack {
        void onLocationSuccess(AMapLocation location);

        void onLocationError(AMapLocation location);
    }

    /**
     * Returns the singleton so it can chain after initClient.
     */
    public GDLocationHelper setCallBack(ILocationCallBack callBack) {
        this.callBack = callBack;
        return HolderClass.instance;
    }

    /**
     * The start and end points are only stored and returned here and are not used for locating.
     */
    public LatLng getStartLatLng() {
        return startLatLng;
    }

    public void setStartLatLng(LatLng startLatLng) {
        this.startLatLng = startLatLng;
    }

    public LatLng getEndLatLng() {
        return endLatLng;
    }

    public void setEndLatLng(LatLng endLatLng) {
        this.endLatLng = endLatLng;
    }

    private LatLng startLatLng;
    private LatLng endLatLng;

    private void resetState() {

    }
}
