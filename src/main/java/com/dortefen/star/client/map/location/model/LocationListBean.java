/*
 * Holds the nearest-areas result that fetchLocationList gives each LocationListCallback: one
 * current area plus a list of nearby areas. @Keep stops code shrinking from removing or renaming
 * the class and its fields.
 */
package com.dortefen.star.client.map.location.model;

import androidx.annotation.Keep;

import com.dortefen.town.supportor.location.model.LocationBean;

import java.util.List;

@Keep
public class LocationListBean {
    private LocationBean currentArea;
    private List<LocationBean> nearestArea;

    public LocationBean getCurrentArea() {
        return currentArea;
    }

    public void setCurrentArea(LocationBean currentArea) {
        this.currentArea = currentArea;
    }

    public List<LocationBean> getNearestArea() {
        return nearestArea;
    }

    public void setNearestArea(List<LocationBean> nearestArea) {
        this.nearestArea = nearestArea;
    }

}
