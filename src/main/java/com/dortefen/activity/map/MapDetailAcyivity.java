/*
 * Shows one place on a map: the DetailMapBean from the intent gives the point, which gets a marker
 * titled with the place's name, its info window opened and the camera centred on it.
 * TitlebarActivity's onCreate calls getDataFromIntent before inflateView, so the bean is set
 * before the map needs it. The lifecycle overrides pass each stage on to the MapView.
 */
package com.dortefen.activity.map;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dortefen.R;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.frame.parse.beans.DetailMapBean;

/**
 * The map detail that the frame page action detailmap (DetailMapCtrl, ActivityClassNames.MAP_DETAIL_ACTIVITY) opens:
 * the point of its DETAILMAPBEAN marked with the place's name on the map, under the page's title.
 */
public class MapDetailAcyivity extends TitlebarActivity {

    private DetailMapBean bean;
    private MapView mapView;

    @Override
    public void getDataFromIntent(Bundle extras) {
        bean = (DetailMapBean) extras.getSerializable("DETAILMAPBEAN");
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_map_detail);
        mapView = findViewById(R.id.map_detail_view);
        // Passing null gives the MapView no saved state to restore, so the map is rebuilt from the
        // bean each time.
        mapView.onCreate(null);
        // Lat and lon arrive as strings and must parse as decimals, so "39.9" becomes 39.9.
        LatLng point = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
        AMap map = mapView.getMap();
        map.addMarker(new MarkerOptions().position(point).title(bean.getVillageName())).showInfoWindow();
        // Zoom level 16, centred on the marker and moved there without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText(bean.getTitle());
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
