/*
 * Turns three kinds of map search results into one flat record of status, name, address, city,
 * coordinates and region codes: input tips, POI items and reverse-geocode results. Each static
 * factory reads fields from its source and passes them to the private full constructor, which
 * stores the coordinates as strings. A null source gives an empty record from the no-arg
 * constructor, whose status stays 0 and whose strings stay null. Instances can be changed through
 * setters, and toString serializes the whole object to JSON.
 */
package com.dortefen.star.client.map.actionmap;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.help.Tip;
import com.dortefen.lib.json.JsonUtils;

public class PoiLocationInfo {
    private static final String TYPE_GAODE = "gaode";
    /**
     * Every instance starts with the TYPE_GAODE tag, including the empty records returned for null
     * input, until setType replaces it.
     */
    private String type = TYPE_GAODE;
    // 定位状态 0 失败，1 成功
    private int status;

    /**
     * Has no getter or setter in this class; it is set only through the factories.
     */
    private String name;

    private String address;

    private String city;

    private String lon; //经度
    private String lat; //纬度
    private String citycode;
    private String adcode;

    private PoiLocationInfo(){}

    /**
     * Coordinates become strings by concatenation, so 116.397 is stored as "116.397" and a missing
     * point passed in as 0 is stored as "0.0".
     */
    private PoiLocationInfo(int status, String name, String address, String city, double lon, double lat, String citycode, String adcode) {
        this.status = status;
        this.name = name;
        this.address = address;
        this.city = city;
        this.lon = "" + lon;
        this.lat = "" + lat;
        this.citycode = citycode;
        this.adcode = adcode;
    }

    public static PoiLocationInfo fromTip(Tip detail) {
        // A tip without a name falls back to its address, and that one value fills both name and
        // address; city and citycode are left as blank strings.
        String name = TextUtils.isEmpty(detail.getName())? detail.getAddress() : detail.getName();
        // getPoint() is used without a null check, so the tip must carry a point;
        // WBUMapSearchFragment only calls this when getPoint() is non-null.
        return new PoiLocationInfo(1, name, name, "", detail.getPoint().getLongitude(), detail.getPoint().getLatitude(), "", detail.getAdcode());
    }

    public static PoiLocationInfo fromPoiItem(PoiItem poiItem) {
        if (poiItem == null) {
            // A null item yields an empty record with status 0 rather than throwing.
            return new PoiLocationInfo();
        }
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        // The snippet is used as the address. A missing LatLonPoint becomes 0/0 coordinates, but
        // status is still 1.
        return new PoiLocationInfo(1, poiItem.getTitle(), poiItem.getSnippet(), poiItem.getCityName(),
                latLonPoint == null ? 0 : latLonPoint.getLongitude(), latLonPoint == null ? 0 : latLonPoint.getLatitude(), poiItem.getCityCode(), poiItem.getAdCode());
    }

    public static PoiLocationInfo fromRegeocode(RegeocodeResult regeocodeResult) {
        if (regeocodeResult == null) {
            return new PoiLocationInfo();
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        // A result without an address also yields an empty record with status 0.
        if (regeocodeAddress == null) {
            return new PoiLocationInfo();
        }
        RegeocodeQuery query = regeocodeResult.getRegeocodeQuery();
        // Coordinates come from the point that was queried, not from the address, and stay 0 when
        // the query or its point is absent.
        double lon = 0;
        double lat = 0;
        if (query != null) {
            LatLonPoint point = query.getPoint();
            if (point != null) {
                lon = point.getLongitude();
                lat = point.getLatitude();
            }
        }
        // The name is the full formatted address; the address field gets the shorter street form
        // built by buildAddress.
        return new PoiLocationInfo(1, regeocodeAddress.getFormatAddress(), buildAddress(regeocodeAddress), regeocodeAddress.getCity(),
                lon, lat, regeocodeAddress.getCityCode(), regeocodeAddress.getAdCode());
    }

    /**
     * Joins street and number with no separator, so street "Main Rd" and number "12" give "Main
     * Rd12". A null number gives the street alone, and a missing StreetNumber falls back to the
     * formatted address.
     */
    private static String buildAddress(RegeocodeAddress address) {
        StreetNumber streetNumber = address.getStreetNumber();
        if (streetNumber != null) {
            String street =  streetNumber.getStreet();
            String number = streetNumber.getNumber();
            if (number != null) {
                return street + number;
            } else {
                return street;
            }
        } else {
            return address.getFormatAddress();
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The JSON form comes from JsonUtils applied to the whole object.
        return JsonUtils.toJson(this);
    }
}
