/*
 * Shows an AMap 2D map for picking a location and keeps the address bar above it in step with
 * where the map is centred. The fragment is the map's LocationSource: when the map enables
 * my-location it calls activate, which starts a continuous AMap location client whose fixes come
 * back through onLocationChanged. Each finished camera move sends the map centre to
 * LocationDataManager.fetchLocationList, and the result comes back through LocationDataReceiver
 * into updateLocationInfo. That method sets currentLocation, which the return button hands to
 * LocationActivity.saveAndFinish. If location permission is missing, a dialog can send the user to
 * system settings, and the map is re-centred on resume.
 */
package com.dortefen.star.client.map.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.star.client.map.appinfo.AppInfo;
import com.dortefen.star.client.map.appinfo.DensityUtils;
import com.dortefen.star.client.map.location.model.LocationDataManager;
import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.LocationListCallback;
import com.dortefen.star.client.map.stats.MapStatsTracker;
import com.dortefen.town.supportor.location.LocationHelper;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.views.WubaDialog;
import com.dortefen.views.picker.util.ScreenUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Implements AMapLocationListener to receive fixes from its own client, and LocationSource so the
 * map can start and stop that client through activate and deactivate.
 */
public class LocationMapFragment extends Fragment implements AMapLocationListener, LocationSource {

    private static final String TAG = "LocationMapFragment";
    /**
     * Applied only by centerOnLocation; moveToLatLng keeps whatever zoom the map already has.
     */
    private static final int ZOOM_LEVEL = 11;
    /**
     * Longer place names are cut to this many characters plus "..." by updateLocationInfo.
     */
    private static final int NAME_MAX_LENGTH = 15;
    //精度圈边框颜色
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int RADIUS_FILL_COLOR = Color.argb(10, 0, 0, 180);
    private MapView mapView;
    private AMap mAMap;
    private View mRootView;
    private View locateButton;
    /**
     * Set by the host through setTouchListener; while it is null, map touches are not reported.
     */
    private TouchListener touchListener;
    /**
     * Set only by the permission dialog's settings button, so onResume re-centres the map after
     * the user returns from system settings.
     */
    private boolean shouldMoveOnResume;
    //地图定位监听
    private OnLocationChangedListener locationChangedListener;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient;
    private View locationInfoView;
    private View locationDetailView;
    private TextView addressText;
    private WubaDialog permissionDialog;
    /**
     * Read from the "isFirst" intent extra, defaulting to false; cleared after the first
     * successful fix has moved the camera.
     */
    private boolean isFirstLocate;
    /**
     * Non-null only while the address bar shows a complete location; the return button does
     * nothing while it is null.
     */
    private LocationBean currentLocation;
    //接收地点列表数据
    private LocationListCallback dataReceiver = new LocationDataReceiver();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // A detached fragment has no activity, and the intent is then treated as absent, which
        // leaves isFirstLocate false.
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent != null) {
            isFirstLocate = intent.getBooleanExtra("isFirst", false);
        }

        String[] permissions = new String[]
                {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both fine and coarse location must be granted; if either is missing the settings dialog
        // is shown.
        boolean hasAllPermissions = PermissionsManager.getInstance().hasAllPermissions(activity, permissions);

        if (!hasAllPermissions) {
            showPermissionDialog(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        if (shouldMoveOnResume) {
            String lat = LocationHelper.getCachedCode();
            String lng = LocationHelper.getCachedName();
            // A cached value of "0" on either coordinate is not treated as a usable position, so
            // the camera stays where it is.
            if (!"0".equals(lat) && !"0".equals(lng)) {
                moveToLocation(lat, lng);
            }

            LogUtil2.d(TAG, "onResume; lat: " + lat + " ;lon: " + lng);
        }

        LogUtil2.d(TAG, "onResume; isResumeMove: " + shouldMoveOnResume);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.wbkjloc_map_fragment_locationmap, container, false);
        mapView = mRootView.findViewById(R.id.map_view);
        locateButton = mRootView.findViewById(R.id.locate_btn);
        locateButton.setOnClickListener(v -> relocate(v));

        Context context = inflater.getContext();
        //设置地图高度 屏幕宽度的 60%

        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        // Screen height minus 60% of the screen width, e.g. 1920 - 1080 * 0.6 = 1272 px on a
        // 1080x1920 screen; the locate button sits 50dp above that.
        int mapHeight = (int) (dm.heightPixels - dm.widthPixels * 0.6f);
        int locateBtnMarginBottom = mapHeight + DensityUtils.dp2px(context, 50f);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) locateButton.getLayoutParams();
        params.bottomMargin = locateBtnMarginBottom;
        locateButton.setLayoutParams(params);

        //列表高度
        float listHeadHeight = DensityUtils.dp2px(context, 73f);
        // Works out to 60% of the width minus 73dp plus 40dp; at density 3 on the same screen this
        // is 1920 - 1272 - 219 + 120 = 549 px.
        int resultMapHeight = (int) (dm.heightPixels - mapHeight - listHeadHeight) + DensityUtils.dp2px(context, 40f);
        mapView.getLayoutParams().height = resultMapHeight;

        //把定位的图标移到地图中间
        View imageView = mRootView.findViewById(R.id.map_center_flag_iv);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call so that the offset is applied once,
                // after the first layout has given the icon a real height.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int viewHeight = imageView.getHeight();
                // Raising the icon by half its height puts its lower edge where its middle was, at
                // the map centre.
                imageView.setTranslationY(-viewHeight / 2f);
            }
        });

        mRootView.findViewById(R.id.location_return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Nothing is returned until updateLocationInfo has accepted a complete location.
                if (currentLocation == null) return;
                try {
                    MapStatsTracker.getInstance().writeLogSimple("tzlocalmap", "reture", MapStatsTracker.COMMON_PARAMS_KEY);
                    // Any exception from logging, the cast or saving is caught and logged, so a
                    // tap can never crash the page.
                    LocationActivity.saveAndFinish((LocationActivity) getActivity(), currentLocation);
                } catch (Throwable e) {
                    LogUtil2.e(TAG, e);
                }
            }
        });

        addressText = mRootView.findViewById(R.id.tv_loc_place_name);
        locationInfoView = mRootView.findViewById(R.id.ll_loc_address);
        locationDetailView = mRootView.findViewById(R.id.ll_loc_place_detail);
        return mRootView;
    }

    private void relocate(View v) {
        String lat = LocationHelper.getCachedCode();
        String lon = LocationHelper.getCachedName();
        // Unlike onResume, only empty cached values are skipped here; a value that fails to parse
        // is ignored inside moveToLocation.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            moveToLocation(lat, lon);
        }
        MapStatsTracker.getInstance().writeLogSimple("tzlocalmap", "chongxindingwei", MapStatsTracker.COMMON_PARAMS_KEY);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取地点列表数据
        LocationDataManager.getInstance().addLocationListCallback(dataReceiver);

        //地图生命周期，必须调用
        mapView.onCreate(savedInstanceState);
        //初始化地图
        mAMap = mapView.getMap();
        //设置定位监听
        mAMap.setLocationSource(this);
        //获取UI交互器
        UiSettings uiSettings = mAMap.getUiSettings();
        //是否显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        //是否显示缩放按钮
        uiSettings.setZoomControlsEnabled(false);
        //是否显示比例尺
        uiSettings.setScaleControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 连续定位，但不会移动到地图中心点，并且会跟随设备移动。
        myLocationStyle.myLocationType(6);
        //自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.wbkjloc_local_icon_picker_blue_point));
        //精度圈边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //精度圈边框宽度
        myLocationStyle.strokeWidth(5f);
        //设置圆形的填充颜色
        myLocationStyle.radiusFillColor(RADIUS_FILL_COLOR);
        myLocationStyle.showMyLocation(true);

        // 设置定位蓝点的Style
        mAMap.setMyLocationStyle(myLocationStyle);
        //设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，
        //默认是false。最好设置为true。
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(6);
        //地图位置变化监听
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The target is the point under the centre flag, so each finished drag or zoom
                // asks for places around it.
                String latitude = String.valueOf(cameraPosition.target.latitude);
                String longitude = String.valueOf(cameraPosition.target.longitude);
                LogUtil2.d(TAG, "onCameraChangeFinish; latitude=" + latitude + ", longitude=" + longitude);
                LocationDataManager.getInstance().fetchLocationList(latitude, longitude);
            }

            @Override
            public void onCameraChange(CameraPosition position) {

            }
        });

        //移动到当前定位地址位置
        LocationBean bean = LocationHelper.getCurrentLocation();
        // A null bean or coordinates that fail to parse throw inside centerOnLocation, where the
        // exception is caught, and the map keeps its default view.
        centerOnLocation(bean);
        // Fills the address bar from the cached location until the first list result replaces it.
        updateLocationInfo(bean);
        mAMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (touchListener != null) {
                    LogUtil2.logDebugIfEnabled("mapOnTouch", "===== " + motionEvent.getAction());
                    // Down starts a touch and up or cancel ends it; moves in between are not
                    // forwarded.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        touchListener.onTouch();
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                            motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchListener.onLeaveTouch();
                    }
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so that no list result reaches views that are being torn down.
        LocationDataManager.getInstance().removeLocationListCallback(dataReceiver);
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (locationClient != null) {
            locationClient.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is forwarded only while the map's listener is active and the error code is
        // success; any other case shows the failure toast.
        if (locationChangedListener != null && aMapLocation != null
                && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            // Hands the fix to the map, which draws the blue point and accuracy circle.
            locationChangedListener.onLocationChanged(aMapLocation);
            LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            LogUtil2.d(TAG, "onLocationChanged; latitude=" + latLng.latitude + ", longitude=" + latLng.longitude);
            // The camera follows the device only once; later fixes just move the blue point, so
            // the user's panning is not undone.
            if (isFirstLocate) {
                moveToLatLng(latLng.latitude, latLng.longitude);
                isFirstLocate = false;
            }
            // Every successful fix is stored as the device's real position, whatever the map is
            // currently showing.
            VirtualLocationStore.saveRealLat(String.valueOf(latLng.latitude));
            VirtualLocationStore.saveRealLon(String.valueOf(latLng.longitude));
        } else {
            String errText = "定位失败";
            ToastUtils.showToast(getActivity(), errText);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil2.e(TAG, "activate; activity is null.");
            return;
        }
        locationChangedListener = onLocationChangedListener;
        // The client is built from the application context, and deactivate and onDestroy release
        // it.
        locationClient = new AMapLocationClient(activity.getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，或者Device_Sensors仅设备模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 连续定位
        clientOption.setOnceLocation(false);
        // 设置定位间隔,单位毫秒
        clientOption.setInterval(60000);
        // 设置网络请求超时时间
        clientOption.setHttpTimeOut(60000);

        // 设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();

    }

    @Override
    public void deactivate() {
        // Clearing the listener first makes any late fix fall into the failure branch of
        // onLocationChanged instead of reaching the map.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    //移动地图到指定地点，不进行定位
    private void moveToLatLng(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        // changeLatLng pans without touching the zoom level.
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    private void moveToLocation(String lat, String lng) {
        try {
            // A null or non-numeric string throws here; the throwable is printed and the camera
            // stays put.
            double latitude = Double.valueOf(lat);
            double longitude = Double.valueOf(lng);
            moveToLatLng(latitude, longitude);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void centerOnLocation(LocationBean bean) {
        try {
            // Unlike moveToLatLng, this also resets the zoom to ZOOM_LEVEL.
            double latitude = Double.valueOf(bean.getLat());
            double longtitude = Double.valueOf(bean.getLng());
            LatLng latLng = new LatLng(latitude, longtitude);
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPermissionDialog(Activity activity) {
        // The dialog is built only once and then shown again on later calls.
        if (permissionDialog != null) {
            permissionDialog.show();
            return;
        }
        WubaDialog.Builder builder = new WubaDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage(getString(R.string.permission_apply_dialog_msg_location, AppInfo.Companion.getAppName(activity)));
        builder.setNegativeButtonRes(R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        permissionDialog.dismiss();
                    }
                });
        builder.setPositiveButtonRes(R.string.permission_apply_positive_btn_txt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        // Set before leaving for settings, so the onResume that follows re-centres
                        // on the cached location.
                        shouldMoveOnResume = true;
                        if (getActivity() != null) {
                            Uri packageURI = Uri.parse("package:" + AppInfo.Companion.getPackageName(getContext()));
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                        permissionDialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        permissionDialog = builder.create();
        permissionDialog.show();
    }

    private void updateLocationInfo(LocationBean currentArea) {
        // All five fields must be non-empty; if any one is missing, the bar shows the unavailable
        // state and currentLocation is cleared.
        if (currentArea == null || TextUtils.isEmpty(currentArea.getLat())
                || TextUtils.isEmpty(currentArea.getLng()) || TextUtils.isEmpty(currentArea.getName())
                || TextUtils.isEmpty(currentArea.getCode()) || TextUtils.isEmpty(currentArea.getTzShowArea())) {
            showLocationUnavailable();
            return;
        }

        String name = currentArea.getName();
        // For example, a 20-character name becomes its first 15 characters followed by "...", 18
        // characters in all.
        if (name.length() > NAME_MAX_LENGTH) {
            name = name.substring(0, NAME_MAX_LENGTH) + "...";
            addressText.setText(name);
        } else {
            addressText.setText(name);
        }

        locationInfoView.setVisibility(View.VISIBLE);
        locationDetailView.setVisibility(View.VISIBLE);
        // Assigned last, only once the views show this location.
        currentLocation = currentArea;
    }

    private void showLocationUnavailable() {
        // Hides both detail rows and clears currentLocation, which turns the return button into a
        // no-op.
        addressText.setText("无法获取定位");
        locationInfoView.setVisibility(View.GONE);
        locationDetailView.setVisibility(View.GONE);
        currentLocation = null;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Checks for null because the host may call it before onCreateView has found the button.
     */
    public void setLocateButtonVisibility(int visibility) {
        if (locateButton != null) {
            locateButton.setVisibility(visibility);
        }
    }

    /**
     * Receives LocationDataManager's list results for the map centre and applies only their
     * current area to the address bar.
     */
    private class LocationDataReceiver implements LocationListCallback {

        @Override
        public void onLocationListLoaded(LocationListBean listBean) {
            LocationBean currentArea = listBean.getCurrentArea();
            try {
                // Any throwable from updating the views falls back to the unavailable state, and
                // the area is logged.
                updateLocationInfo(currentArea);
            } catch (Throwable e) {
                showLocationUnavailable();
                LogUtil2.e(TAG, "onReceiveData; currentArea=" + currentArea);
                LogUtil2.e(TAG, e);
            }
        }

        @Override
        public void onFailure() {
            showLocationUnavailable();
        }
    }
}
