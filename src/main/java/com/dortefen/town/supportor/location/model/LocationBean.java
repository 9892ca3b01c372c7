/*
 * A serializable value object for a place, filled through setters and read back as stored;
 * coordinates stay as text, and toString prints only part of the fields.
 */
package com.dortefen.town.supportor.location.model;

import java.io.Serializable;

/**
 * A town-level place: area code, names and coordinates.
 */
public class LocationBean implements Serializable {
    private String code;
    private String name;
    private String subName;
    private String tzShowArea;
    /**
     * Latitude and longitude are kept as strings and nothing here parses them, so a reader must
     * handle null or non-numeric text itself.
     */
    private String lat;
    private String lng;
    /** The experiment group the server gave this place ("tz_test" in the logs). */
    private String tzTest;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTzShowArea() {
        return tzShowArea;
    }

    public void setTzShowArea(String tzShowArea) {
        this.tzShowArea = tzShowArea;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String gettzTest() {
        return tzTest;
    }

    public void settzTest(String tzTest) {
        this.tzTest = tzTest;
    }

    @Override
    public String toString() {
        // Leaves out subName, lat, lng and tzTest; a null field prints as "null".
        return "LocationBean{code=" + code + ", name=" + name + ", tzShowArea=" + tzShowArea + "}";
    }
}
