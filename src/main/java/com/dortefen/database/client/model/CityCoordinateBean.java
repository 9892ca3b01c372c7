/*
 * Pairs a city id with a latitude and longitude, all kept as strings, so callers parse the
 * coordinates themselves; every field is null until set.
 */
package com.dortefen.database.client.model;

public class CityCoordinateBean {
    private String cityid;
    private String lat;
    private String lon;

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
