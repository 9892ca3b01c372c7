/*
 * Declares the location contract: start and stop locating, and convert a platform Location into a
 * WubaLocation. WubaLocation holds coordinates as strings along with city, region and
 * business-area names, ids and directory names. WubaLocationData wraps one such location with a
 * numeric state and an optional Throwable. Both types are Parcelable so they can cross process or
 * component boundaries. Each writes its fields in one fixed order and reads them back in that same
 * order in its Parcel constructor. WubaLocation equality is decided by place names alone, not by
 * coordinates.
 */
package com.dortefen.walle.ext.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public interface ILocation {

    /********************* Interface Section **************************/
    /**
     * 接口功能：启动定位
     *
     * @param isSilent 启动定位的参数
     */
    void startLocation(int isSilent);

    /**
     * 接口功能：停止定位
     */
    void stopLocation();

    /**
     * 由系统位置信息创建WubaLocation
     * @param location 地理位置信息
     * @return object
     */
    WubaLocation createWubaLocation(Location location);

    /********************* Interface Section **************************/

    /**
     * WubaLocation作为WubaLocationData的一部分，通过Parcel传递
     */
    class WubaLocation implements Parcelable {

        /**
         * Latitude and longitude stay strings exactly as passed in or read from a Parcel; no
         * parsing or range check happens here.
         */
        public final String lat; // 纬度
        public final String lon; // 经度
        public final String address;// 地址
        public final String cityId;// 城市ID
        public final String cityDirname;// 城市目录
        public final String cityName;// 城市名
        public final String regionId;// 区域ID
        public final String regionDirname;// 区域目录
        public final String regionName;// 区域名
        public final String businessId;// 商圈ID
        public final String businessDirname;// 商圈目录
        public final String businessName;// 商圈名
        /**
         * owner, radius, derect, street and district are not final, and no field-wise constructor
         * sets them. They start at null or 0 and are filled in afterwards through the setters or
         * read from a Parcel.
         */
        public String owner;// 定位来源
        public float radius = 0; // 定位精度
        public float derect = 0; // 方向
        public String street; // 街道带门牌
        public String district;// 街道
        //是否是海外模式
        public boolean isAbroad = false;

        /**
         * 构造函数
         * @param lat 纬度
         * @param lon 经度
         */
        public WubaLocation(final String lat, final String lon) {
            // Delegates with a null address, so every name and id field ends up null and isAbroad
            // false.
            this(lat, lon, null);
        }

        /**
         * 构造函数
         * @param lat 纬度
         * @param lon 经度
         * @param address 地址
         */
        public WubaLocation(final String lat, final String lon, final String address) {
            // Passes null for all nine city, region and business fields; through the next
            // constructor isAbroad becomes false.
            this(lat, lon, address, null, null, null, null, null, null, null, null, null);
        }

        /**
         * 全字段参数构造函数
         *
         * @param lat            纬度
         * @param lon            经度
         * @param address        地址
         * @param cityId         城市ID
         * @param cityDirname    城市目录
         * @param cityName       城市名
         * @param regionId       区域 ID
         * @param regionDirname  区域目录
         * @param regionName     区域名
         * @param businessId     商圈ID
         * @param businessDirname 商圈目录
         * @param businessName   商圈名
         */
        public WubaLocation(final String lat, final String lon, final String address, final String cityId, final String cityDirname, final String cityName, final String regionId, final String regionDirname, final String regionName, final String businessId, final String businessDirname, final String businessName) {
            // Same as the full constructor, with isAbroad fixed to false.
            this(lat, lon, address, cityId, cityDirname, cityName, regionId, regionDirname, regionName, businessId, businessDirname, businessName, false);
        }

        /**
         * 全字段参数构造函数
         *
         * @param lat            纬度
         * @param lon            经度
         * @param address        地址
         * @param cityId         城市ID
         * @param cityDirname    城市目录
         * @param cityName       城市名
         * @param regionId       区域 ID
         * @param regionDirname  区域目录
         * @param regionName     区域名
         * @param businessId     商圈ID
         * @param businessDirname 商圈目录
         * @param businessName   商圈名
         * @param isAbroad       是否是海外模式
         */
        public WubaLocation(final String lat, final String lon, final String address, final String cityId, final String cityDirname, final String cityName, final String regionId, final String regionDirname, final String regionName, final String businessId, final String businessDirname, final String businessName, boolean isAbroad) {
            // Assigns the twelve final fields and isAbroad; the mutable fields keep their
            // defaults.
            this.lat = lat;
            this.lon = lon;
            this.address = address;
            this.cityId = cityId;
            this.cityDirname = cityDirname;
            this.cityName = cityName;
            this.regionId = regionId;
            this.regionDirname = regionDirname;
            this.regionName = regionName;
            this.businessId = businessId;
            this.businessDirname = businessDirname;
            this.businessName = businessName;
            this.isAbroad = isAbroad;
        }

        //------------------通信机制--------------
        public WubaLocation(Parcel parcel) {
            // Reads in exactly the order writeToParcel writes: twelve strings, then owner, radius,
            // derect, street, district, and one byte for isAbroad. Moving or adding a field on one
            // side but not the other shifts every later read.
            lat = parcel.readString();
            lon = parcel.readString();
            address = parcel.readString();
            cityId = parcel.readString();
            cityDirname = parcel.readString();
            cityName = parcel.readString();
            regionId = parcel.readString();
            regionDirname = parcel.readString();
            regionName = parcel.readString();
            businessId = parcel.readString();
            businessDirname = parcel.readString();
            businessName = parcel.readString();
            owner = parcel.readString();
            radius = parcel.readFloat();
            derect = parcel.readFloat();
            street = parcel.readString();
            district = parcel.readString();
            // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel stores.
            isAbroad = parcel.readByte() != 0;

        }

        /**
         * The platform needs this to rebuild instances from a Parcel. Both methods only delegate,
         * and newArray returns an array of nulls of the given size.
         */
        public static final Creator<WubaLocation> CREATOR = new Creator<WubaLocation>() {
            @Override
            public WubaLocation createFromParcel(Parcel parcel) {
                return new WubaLocation(parcel);
            }

            @Override
            public WubaLocation[] newArray(int size) {
                return new WubaLocation[size];
            }
        };

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void setDerect(float derect) {
            this.derect = derect;
        }

        public float getDerect() {
            return derect;
        }

        public float getRadius() {
            return radius;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object obj) {
            // Null or any non-WubaLocation yields false. Only cityName, regionName and
            // businessName are compared, so objects with different lat, lon or address still match
            // on equal names. For example, city "A" with null region and business equals any other
            // location with city "A" and the other two null.
            if (!(obj instanceof WubaLocation)) {
                return false;
            }

            WubaLocation other = (WubaLocation) obj;
            if (!isSameText(cityName, other.cityName)) {
                return false;
            }

            if (!isSameText(regionName, other.regionName)) {
                return false;
            }


            if (!isSameText(businessName, other.businessName)) {
                return false;
            }

            return true;
        }

        /**
         * 判断两个字符串是否是同样的，两者都为null时视为相同
         */
        private boolean isSameText(String t1, String t2) {
            // Two nulls are the same. A null against a string is not, because the second check
            // needs t1 non-null and String.equals returns false for a null argument.
            if (null == t1 && null == t2) {
                return true;
            }

            if (null != t1 && t1.equals(t2)) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            // The text covers the twelve final fields and owner; radius, derect, street, district
            // and isAbroad are left out.
            return "[lat=" + lat + ";lon=" + lon + ";address=" + address + ";cityId=" + cityId
                    + ";cityDirname=" + cityDirname + ";cityName=" + cityName + ";regionId=" + regionId
                    + ";regionDirname=" + regionDirname + ";regionName=" + regionName + ";businessId="
                    + businessId + ";businessDirname=" + businessDirname + ";businessName="
                    + businessName + ";owner=" + owner + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the contract with the Parcel constructor above.
            dest.writeString(lat);
            dest.writeString(lon);
            dest.writeString(address);
            dest.writeString(cityId);
            dest.writeString(cityDirname);
            dest.writeString(cityName);
            dest.writeString(regionId);
            dest.writeString(regionDirname);
            dest.writeString(regionName);
            dest.writeString(businessId);
            dest.writeString(businessDirname);
            dest.writeString(businessName);
            dest.writeString(owner);
            dest.writeFloat(radius);
            dest.writeFloat(derect);
            dest.writeString(street);
            dest.writeString(district);
            dest.writeByte((byte) (isAbroad ? 1 : 0));
        }
    }

    /**
     * Pairs a state code with a location and an optional Throwable. LocationService builds its
     * STATE_LOCATING and STATE_FAILED instances with both location and exception null.
     */
    class WubaLocationData implements Parcelable {

        /**
         * States run from 0 to 5. LocationHelper's watcher treats 3 and 4 as success, 2 as
         * failure, and 0 and 1 as progress; it has no case for 5.
         */
        public static final int STATE_LOCATING = 0;
        public static final int STATE_REQUESTING_BUSINESS = 1;

        public static final int STATE_FAILED = 2;
        public static final int STATE_BUSINESS_FAILED = 3;
        public static final int STATE_SUCCESS = 4;
        public static final int STATE_RESERVED = 5;

        public final WubaLocation location; // 位置对象
        public final int state; // 状态
        public final Throwable exception; // 异常对象

        /**
         * 构造函数
         * @param state 状态
         * @param location 地点
         * @param exception 异常对象
         */
        public WubaLocationData(final int state, final WubaLocation location, final Throwable exception) {
            this.state = state;
            this.location = location;
            this.exception = exception;
        }

        public WubaLocationData(Parcel parcel) {
            state = parcel.readInt();
            // The location is read with WubaLocation's class loader and can come back null, since
            // writeParcelable accepts a null value.
            location = parcel.readParcelable(WubaLocation.class.getClassLoader());
            exception = (Exception) parcel.readSerializable();
        }

        public static final Creator<WubaLocationData> CREATOR = new Creator<WubaLocationData>() {
            @Override
            public WubaLocationData createFromParcel(Parcel parcel) {
                return new WubaLocationData(parcel);
            }

            @Override
            public WubaLocationData[] newArray(int size) {
                return new WubaLocationData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes state, location, exception, the same order the Parcel constructor reads them.
            dest.writeInt(state);
            dest.writeParcelable(location,flags);
            // The Throwable goes through Java serialization, so anything it holds must be
            // serializable for this write to succeed.
            dest.writeSerializable(exception);
        }

        @Override
        public String toString() {
            return "[state=" + state + "; the location=]" + location;
        }
    }
}
