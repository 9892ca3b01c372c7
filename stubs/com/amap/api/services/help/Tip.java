// Stand-in for AMap's search SDK (com.amap.api:search, which no registry serves here).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String name;
    private String address;
    private String adcode;
    private LatLonPoint point;

    public Tip() {
    }

    public Tip(String name, String address, String adcode, LatLonPoint point) {
        this.name = name;
        this.address = address;
        this.adcode = adcode;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAdcode() {
        return adcode;
    }

    /** Null for a tip that names no single place. */
    public LatLonPoint getPoint() {
        return point;
    }
}
