/*
 * Converts AMap search results (input tips, POI items and reverse-geocode results) into one flat
 * bean with status, name, address, city, coordinates, city code and adcode, and prints it as JSON
 * through toString. Each static factory sets status to 1 when it has data. Null input, or a
 * reverse-geocode result without an address, gives an empty bean whose status stays 0 and whose
 * other fields stay null, apart from type. Coordinates arrive as doubles and are stored as
 * strings.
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

public class WBUMapResultBean {

    private int status;
    private String address;
    private String city;
    private String lon;
    private String lat;
    private String cityCode;
    private String adcode;
    /**
     * providerName is a compile-time constant, so this forward reference is legal, and every
     * instance starts with it as its type, including the empty ones.
     */
    private String type = providerName;
    private String name;

    private static final String providerName = "gaode";

    private WBUMapResultBean() {
    }

    /**
     * The coordinates are turned into strings by concatenation, so 116.397 is stored as "116.397"
     * and a missing point, passed as 0.0, is stored as "0.0".
     */
    private WBUMapResultBean(int status, String name, String address, String city, double lon, double lat, String cityCode, String adcode) {
        this.status = status;
        this.name = name;
        this.address = address;
        this.city = city;
        this.lon = lon + "";
        this.lat = lat + "";
        this.cityCode = cityCode;
        this.adcode = adcode;
    }

    public static WBUMapResultBean fromTip(Tip tip) {
        // TextUtils.isEmpty treats both null and "" as empty, so a tip with no name falls back to
        // its address, and that same text fills both name and address. City and city code are set
        // to "" because a tip supplies neither here.
        String lastAddress = TextUtils.isEmpty(tip.getName()) ? tip.getAddress() : tip.getName();
        return new WBUMapResultBean(
                1,
                lastAddress,
                lastAddress,
                "",
                tip.getPoint().getLongitude(),
                tip.getPoint().getLatitude(),
                "",
                tip.getAdcode()
        );
    }

    public static WBUMapResultBean fromPoiItem(final PoiItem poiItem) {
        if (poiItem == null) {
            return new WBUMapResultBean();
        }
        // When the POI has no point, both coordinates become 0.0 instead of failing.
        final LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        return new WBUMapResultBean(
                1,
                poiItem.getTitle(),
                poiItem.getSnippet(),
                poiItem.getCityName(),
                latLonPoint == null ? 0.0f : latLonPoint.getLongitude(),
                latLonPoint == null ? 0.0f : latLonPoint.getLatitude(),
                poiItem.getCityCode(),
                poiItem.getAdCode()
        );
    }

    /**
     * Name comes from the formatted address and address from the street part. The coordinates come
     * from the query's point, so they are the ones that were looked up.
     */
    public static WBUMapResultBean fromRegeocodeResult(final RegeocodeResult regeocodeResult) {
        if (regeocodeResult == null) {
            return new WBUMapResultBean();
        }
        final RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        if (regeocodeAddress == null) {
            return new WBUMapResultBean();
        }

        final RegeocodeQuery regeocodeQuery = regeocodeResult.getRegeocodeQuery();
        final LatLonPoint latLonPoint = regeocodeQuery == null ? null : regeocodeQuery.getPoint();
        final double longitude = latLonPoint == null ? 0.0f : latLonPoint.getLongitude();
        final double latitude = latLonPoint == null ? 0.0f : latLonPoint.getLatitude();

        return new WBUMapResultBean(
                1,
                regeocodeAddress.getFormatAddress(),
                formatStreetAddress(regeocodeAddress),
                regeocodeAddress.getCity(),
                longitude,
                latitude,
                regeocodeAddress.getCityCode(),
                regeocodeAddress.getAdCode()
        );
    }

    /**
     * Joins street and number with no separator, so street "Main Road" with number "12" gives
     * "Main Road12". A null number gives the street alone, and a result without a StreetNumber
     * gives the full formatted address.
     */
    private static String formatStreetAddress(final RegeocodeAddress address) {
        final StreetNumber streetNumber = address.getStreetNumber();
        if (streetNumber != null) {
            final String street = streetNumber.getStreet();
            final String number = streetNumber.getNumber();
            return number == null ? street : (street + number);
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

    /**
     * The getter and setter spell the name "Citycode" but read and write the cityCode field.
     */
    public String getCitycode() {
        return cityCode;
    }

    public void setCitycode(String citycode) {
        this.cityCode = citycode;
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
        // toString hands the whole bean to JsonUtils, so the result is a JSON string.
        return JsonUtils.toJson(this);
    }
}
