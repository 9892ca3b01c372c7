/*
 * Holds one location row as mapped from the increment JSON and turns it into ContentValues for
 * inserting or updating the database. toInsertOrUpdateBean writes each present column and tracks
 * whether the row is complete. Only when every base field is present does it call putLocationInfo,
 * which adds the area names and depth and checks them against depth.
 */
package com.dortefen.star.client.map.location.repository.database

import android.content.ContentValues
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dortefen.town.supportor.log.LogUtil2

@Keep
class LocationDatabaseBean(
        @SerializedName("code")
        @JvmField val code: String?,

        @SerializedName("lat")
        @JvmField val lat: String?,

        @SerializedName("lng")
        @JvmField val lng: String?,

        @SerializedName("tzShowArea")
        @JvmField val tzShowArea: String?,

        @SerializedName("pinyin")
        @JvmField val pinyin: String?,

        @SerializedName("py")
        @JvmField val py: String?,

        @SerializedName("depth")
        @JvmField val depth: Int?,

        @SerializedName("province")
        @JvmField val province: String?,

        @SerializedName("city")
        @JvmField val city: String?,

        @SerializedName("county")
        @JvmField val county: String?,

        @SerializedName("town")
        @JvmField val town: String?,

        @SerializedName("status")
        @JvmField val status: Int?
) {

    /**
     * Fills the bean with the values, a flag that is true when anything beyond code was written,
     * and a flag that is true only when lat, lng, tzShowArea, pinyin, py and status are all
     * present and putLocationInfo accepts the area data.
     */
    internal fun toInsertOrUpdateBean(): InsertOrUpdateBean {
        // code为空，当前数据无效
        if (code.isNullOrBlank()) {
            // A blank code means the row has no key, so no values are built and both flags are
            // false.
            return InsertOrUpdateBean(null, false, false)
        }

        val contentValues = ContentValues()
        contentValues.put("code", code)

        // Any missing field clears this flag. A missing field is skipped rather than written as
        // null.
        var locationParsed = true

        if (lat.isNullOrBlank()) {
            locationParsed = false
        } else {
            contentValues.put("lat", lat)
        }

        if (lng.isNullOrBlank()) {
            locationParsed = false
        } else {
            contentValues.put("lng", lng)
        }

        if (tzShowArea.isNullOrBlank()) {
            locationParsed = false
        } else {
            contentValues.put("tzShowArea", tzShowArea)
        }

        if (pinyin.isNullOrBlank()) {
            locationParsed = false
        } else {
            contentValues.put("pinyin", pinyin)
        }

        if (py.isNullOrBlank()) {
            locationParsed = false
        } else {
            contentValues.put("py", py)
        }

        if (status != null) {
            contentValues.put("status", status)
        } else {
            locationParsed = false
        }

        // Area names and depth are written only when all the earlier fields were present.
        // Otherwise those columns are left out entirely.
        if (locationParsed) {
            locationParsed = putLocationInfo(contentValues)
        }

        // code is always present, so the size must exceed 1. For example, code plus lat gives 2,
        // which is true.
        val contentNoIllegal = contentValues.size() > 1
        return InsertOrUpdateBean(contentValues, contentNoIllegal, locationParsed)
    }

    /**
     * Puts each non-blank area name, then requires a depth. Values already put stay in
     * contentValues even when this returns false.
     */
    private fun putLocationInfo(contentValues: ContentValues): Boolean {
        var province_ = true
        if (!province.isNullOrBlank()) {
            province_ = true
        } else {
            province_ = false
        }

        var city_ = true
        if (!city.isNullOrBlank()) {
            city_ = true
        } else {
            city_ = false
        }

        var district_ = true
        if (!county.isNullOrBlank()) {
            district_ = true
        } else {
            district_ = false
        }

        var town_ = true
        if (!town.isNullOrBlank()) {
            town_ = true
        } else {
            town_ = false
        }

        if (province_) {
            contentValues.put("province", province)
        }
        if (city_) {
            contentValues.put("city", city)
        }
        if (district_) {
            contentValues.put("county", county)
        }
        if (town_) {
            contentValues.put("town", town)
        }

        if (depth != null) {
            contentValues.put("depth", depth)
        } else {
            return false
        }

        // the deeper the level, the more of the enclosing areas must be present
        when (depth) {
            0 -> return province_
            1 -> return province_ && city_
            2 -> return province_ && city_ && district_
            3 -> {
                // When LocationLevel.isNoDistrictTown is true for this depth and code, county is
                // not required.
                if (LocationLevel.isNoDistrictTown(depth, code)) {
                    return province_ && city_ && town_
                }
                return province_ && city_ && town_ && district_
            }
            else -> {
                LogUtil2.e("LocationDatabaseBean", "")
                return false
            }
        }
    }
}
