/*
 * Shows a 2D AMap map, reverse-geocodes the map centre each time the camera stops, and lists the
 * nearby points of interest from that result. The start position comes from the lng/lat arguments.
 * When either is zero, activate starts a single high-accuracy location fix, and onLocationChanged
 * moves the camera there instead. Each finished camera move feeds onRegeocodeSearched, which fills
 * in the address text, the nearby list and the confirm button's tag. Tapping confirm or a list
 * entry turns the result into a PoiLocationInfo and passes it to the hosting WBUMapActivity's
 * returnResult.
 */
package com.dortefen.star.client.map.actionmap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.star.client.map.R;
import com.dortefen.star.client.map.base.fragment.WBUTownBaseFragment;
import com.dortefen.star.client.map.location.LocationHelper;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * desc:   地图页面
 */

public class WBUMapFragment extends WBUTownBaseFragment implements View.OnClickListener, AMapLocationListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, WBUMapNearbyAdapter.NearbyPoiListener {
    private MapView mapView;
    private TextView addressText;
    private RecyclerView nearbyList;
    private AMap mAMap;
    private View loadingView;
    private View confirmButton;
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";
    /**
     * Both stay 0 when no arguments were given. activate treats a 0 in either value as "no start
     * position".
     */
    private double initialLng;
    private double initialLat;
    private LocationHelper locationHelper;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    /**
     * Takes longitude first, then latitude, the same order WBUMapActivity passes them.
     */
    public static WBUMapFragment newInstance(double lng, double lat) {
        Bundle args = new Bundle();
        args.putDouble(KEY_LNG, lng);
        args.putDouble(KEY_LAT, lat);
        WBUMapFragment fragment = new WBUMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wbu_map;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view needs its own state saved alongside the fragment's, since it is not handled
        // by the fragment machinery.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void initView() {
        addressText = findViewById(R.id.tv_address);
        mapView = findViewById(R.id.mapView);
        nearbyList = findViewById(R.id.rv_nearby);
        loadingView = findViewById(R.id.ll_loading);
        confirmButton = findViewById(R.id.confirm);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        nearbyList.setHasFixedSize(true);
        nearbyList.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), manager.getOrientation());
        decoration.setDrawable(getResources().getDrawable(R.drawable.map_nearby_divider));
        nearbyList.addItemDecoration(decoration);
        getTitleBar().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            initialLng = getArguments().getDouble(KEY_LNG);
            initialLat = getArguments().getDouble(KEY_LAT);
        }

        // The map view is created with no saved state, so state written in onSaveInstanceState is
        // not restored into it here.
        mapView.onCreate(null);

        mAMap = mapView.getMap();
        locationHelper = LocationHelper.getInstance();
        // Registers this fragment as the location source, so the map calls activate when location
        // display is turned on below and deactivate when it stops.
        mAMap.setLocationSource(this);
        UiSettings uiSettings = mAMap.getUiSettings();
        // The my-location button is disabled here but enabled again further down; the later call
        // decides the final state.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // A camera move can finish after the fragment is detached. Without an activity, no
                // GeocodeSearch can be built.
                if (getActivity() == null) {
                    return;
                }
                GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
                geocodeSearch.setOnGeocodeSearchListener(WBUMapFragment.this);
                LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);

                // Reverse-geocodes the new centre with a 200 radius; the answer arrives
                // asynchronously in onRegeocodeSearched.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);

                geocodeSearch.getFromLocationAsyn(query);
                // The loading view replaces the list until the answer arrives. onRegeocodeSearched
                // undoes this whatever the result.
                loadingView.setVisibility(View.VISIBLE);
                nearbyList.setVisibility(View.GONE);
            }
        });
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(1);
        style.showMyLocation(true);
        mAMap.setMyLocationStyle(style);
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        // Enabling location display makes the map call activate.
        mAMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    @Override
    public void initEvent() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        if (getActivity() == null) {
            return;
        }
        // A start position is used only when both values are non-zero. For example, lat 0 with lng
        // 116.4 ignores the argument and starts a location fix.
        if (initialLat != 0 && initialLng != 0) {
            moveMapTo(initialLat, initialLng);
            return;
        }
        //初始化定位
        locationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        locationClient.setLocationListener(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        //是否只定位一次,默认为false 只是会定位一次，而且很快；
        locationOption.setOnceLocation(false);
        // This later setting overrides the false on the previous line, so the client delivers one
        // fix and stops.
        locationOption.setOnceLocation(true);
        // 10 * 60 * 1000 = 600000 ms. The interval matters only for continuous mode, which the
        // line above has switched off.
        locationOption.setInterval(10 * 60 * 1000);
        // 设置网络请求超时时间
        locationOption.setHttpTimeOut(60 * 1000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // locationClient is null when activate took the start-position path, so there is nothing
        // to stop then.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void moveMapTo(double lat, double lng) {
        // Zoom level 13 is used for both the start position and a location fix. The camera move
        // then fires onCameraChangeFinish, which starts the reverse geocode.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 moves the map. A non-zero error is dropped silently, and only a
            // null location shows the toast.
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                moveMapTo(latLng.latitude, latLng.longitude);
                addressText.setText(aMapLocation.getAddress());
            }
        } else {
            ToastUtils.showToast(getActivity(), "定位失败");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // The answer can arrive after the fragment is detached, when its views must no longer be
        // touched.
        if (!isAdded()) {
            return;
        }
        // The loading state is cleared before the result is checked, so a failed search still
        // brings the list back.
        loadingView.setVisibility(View.GONE);
        nearbyList.setVisibility(View.VISIBLE);
        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) {
            return;
        }
        addressText.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
        // The confirm button carries the latest successful result in its tag. A failed search
        // leaves the previous tag in place.
        confirmButton.setTag(regeocodeResult);
        List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
        // With no POIs the previous adapter stays, so the list can show entries from an earlier
        // position.
        if (poiItems == null || poiItems.isEmpty()) {
            return;
        }
        WBUMapNearbyAdapter adapter = new WBUMapNearbyAdapter(poiItems);
        adapter.listener = this;
        nearbyList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.confirm) {
            if (getActivity() == null) {
                return;
            }
            // The tag is null until the first successful reverse geocode, so confirm does nothing
            // before that.
            RegeocodeResult result = (RegeocodeResult) view.getTag();
            if (result == null) {
                return;
            }
            PoiLocationInfo poiLocationInfo = PoiLocationInfo.fromRegeocode(result);
            returnResultToActivity(poiLocationInfo);
        }
    }

    /**
     * 点击附近位置的展示卡片
     */
    @Override
    public void onPoiClick(PoiLocationInfo poiLocationInfo) {
        returnResultToActivity(poiLocationInfo);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    /**
     * WBUMapActivity calls this from its onDestroy, because this fragment's own onDestroy does not
     * destroy the map view.
     */
    public void onDestroyMap() {
        mapView.onDestroy();
    }

    private void returnResultToActivity(PoiLocationInfo poiLocationInfo) {
        // Results go only to a WBUMapActivity host; under any other activity the choice is
        // dropped.
        if (getActivity() == null || !(getActivity() instanceof WBUMapActivity)) {
            return;
        }
        WBUMapActivity activity = (WBUMapActivity) getActivity();
        activity.returnResult(poiLocationInfo);
    }
}
