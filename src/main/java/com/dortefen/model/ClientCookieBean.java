/*
 * Holds client details as eighteen text properties, each with a plain getter and setter and no
 * checks or conversion. An unset property stays null, and setters store whatever they are given,
 * so building a complete object is up to the caller.
 */
package com.dortefen.model;

/** The client facts sent to web pages as the "cookie" object. */
public class ClientCookieBean {
    /**
     * Each field's getter and setter are named by capitalising its first letter, so renaming a
     * field also renames the property seen by anything that reads the object through its bean
     * accessors.
     */
    private String apn;
    private String brand;
    private String channelid;
    private String cid;
    private String cimei;
    private String cversion;
    /**
     * lat and lon are kept as text too, so their format and precision are exactly what the caller
     * wrote; nothing here parses or range-checks them.
     */
    private String lat;
    private String lon;
    /**
     * The single-letter properties have accessors getM and getR, and bean naming turns those back
     * into the lower-case names m and r.
     */
    private String m;
    private String os;
    private String osv;
    private String owner;
    private String platform;
    private String productorid;
    private String r;
    private String ua;
    /**
     * uid and uuid are separate properties, and setting one does not fill the other.
     */
    private String uid;
    private String uuid;

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCimei() {
        return cimei;
    }

    public void setCimei(String cimei) {
        this.cimei = cimei;
    }

    public String getCversion() {
        return cversion;
    }

    public void setCversion(String cversion) {
        this.cversion = cversion;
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

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProductorid() {
        return productorid;
    }

    public void setProductorid(String productorid) {
        this.productorid = productorid;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
