/*
 * Serves location lookups from a local SQLite dictionary through a shared
 * LocationSQLiteOpenHelper. Keyword search goes from search to queryByKeyword, which takes its
 * selection from buildSearch and turns each row into a LocationBean through cursorToLocation.
 * Level-by-level picking goes from querySelectDataAsync to querySelectList. Each Observable runs
 * its query when subscribed, then emits one response with statusCode 1 and completes.
 * applyIncrement writes deletions, upserts and the dictionary version in one transaction, and
 * getDictVersion reads that version back.
 */
package com.dortefen.star.client.map.location.repository.database

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.repository.LocationSearchRepository
import com.dortefen.star.client.map.location.select.LocationSelectData
import com.dortefen.town.supportor.location.model.LocationBean
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.utils.VirtualLocationStore
import rx.Observable

class LocationDatabaseRepository(context: Context) : LocationSearchRepository {

    companion object {
        @Volatile
        private var instance: LocationDatabaseRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check under the lock stops two threads from both building one. Only the
         * application context is kept.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance
                    ?: LocationDatabaseRepository(context.applicationContext).also {
                instance = it
            }
        }
    }

    private val helper = LocationSQLiteOpenHelper(context)

    /**
     * An empty result still emits a response. Errors from queryByKeyword are not caught here.
     */
    override fun search(keyword: String): Observable<NetResponse<SearchListBean>> {
        return Observable.create { sub ->
            val bean = NetResponse<SearchListBean>()
            bean.statusCode = 1
            val searchListBean = SearchListBean()
            searchListBean.data = queryByKeyword(keyword)
            bean.result = searchListBean
            sub.onNext(bean)
            sub.onCompleted()
        }
    }

    /**
     * Emits the dicVersion value that applyIncrement stores in the extra table, or "1.0.0" when
     * that row is missing or its value is null.
     */
    fun getDictVersion(): Observable<String> {
        return Observable.create { sub ->
            var version: String? = null
            var cursor: Cursor? = null
            try {
                val db = helper.readableDatabase
                cursor = db.query("select value from extra where name = 'dicVersion'")
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    version = cursor.getString(0)
                }
            } finally {
                cursor?.close()
            }
            sub.onNext(version ?: "1.0.0")
            sub.onCompleted()
        }
    }

    /**
     * querySelectList already returns an empty list on an unknown level or a query error, so this
     * always emits one response.
     */
    fun querySelectDataAsync(requestData: LocationSelectData): Observable<NetResponse<List<LocationSelectData>>> =
            Observable.create { sub ->
                val bean = NetResponse<List<LocationSelectData>>()
                bean.statusCode = 1
                bean.result = querySelectList(requestData)
                sub.onNext(bean)
                sub.onCompleted()
            }

    /**
     * The transaction is marked successful only after every step finishes, so any exception rolls
     * back all of them, the version included, and getDictVersion then still reports the old
     * version.
     */
    fun applyIncrement(incrementBean: LocationIncrementBean) {
        val db = helper.writableDatabase

        db.beginTransaction()
        try {
            if (incrementBean.deleteList?.isNotEmpty() == true) {
                val sqlDelete = "delete from location where " +
                        "code in (${incrementBean.deleteList.joinToString(",")});"
                db.execSQL(sqlDelete)
            }

            // A row is inserted only when both flags are set, values is non-null and the update
            // matched no row with bean.code. When isNeedUpdate is false, the entry is skipped.
            incrementBean.insertOrUpdateList?.forEach { bean ->
                val result = bean.toInsertOrUpdateBean()
                val values = result.values
                if (result.isNeedUpdate && values != null) {
                    val updateRows = db.update("location", values,
                            "code = ?", arrayOf(bean.code))
                    if (updateRows < 1 && result.isNeedInsert) {
                        db.insert("location", null, values)
                    }
                }
            }

            // Insert or replace keeps a single dicVersion row, written in the same transaction as
            // the data it describes.
            db.execSQL("insert or replace into extra(name, value) values('dicVersion', ?);",
                    arrayOf<Any?>("${incrementBean.dicVersion}"))

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Passes the real coordinates to buildSearch when VirtualLocationStore has them, and fixed
     * fallback values otherwise.
     */
    private fun queryByKeyword(keyword: String): List<LocationBean> {
        val latitude = VirtualLocationStore.getRealLat() ?: "39.99323220538888"
        val longitude = VirtualLocationStore.getRealLon() ?: "116.48869425058888"

        val searchQuery = buildSearch(keyword, latitude, longitude)

        var locations: MutableList<LocationBean>? = null

        var cursor: Cursor? = null
        try {
            val db = helper.readableDatabase
            cursor = db.query("location",
                    LocationDbContract.LocationTable.ALL_COLUMNS, searchQuery.selection, searchQuery.selectionArgs, null,
                    null, null)
            if (cursor != null && cursor.count > 0) {
                locations = ArrayList(cursor.count)
                cursor.moveToPrevious()
                // The cursor starts before the first row, so moveToNext visits each row once. Rows
                // that cursorToLocation rejects are left out.
                while (cursor.moveToNext()) {
                    cursorToLocation(cursor)?.let {
                        locations.add(it)
                    }
                }
            }
        } finally {
            cursor?.close()
        }
        return locations ?: emptyList()
    }

    /**
     * Each level filters by the parents already chosen. Province level has no filter, city needs
     * provinceName, county needs provinceName and cityName, and town uses requestData.name as the
     * county. Every level is ordered by py.
     */
    private fun querySelectList(requestData: LocationSelectData?): List<LocationSelectData> {
        if (requestData == null) {
            return emptyList()
        }

        var selectArgs: Array<Any?>? = null
        val selectSqlByLevel = when (requestData.requestLoactionLevel) {
            LocationLevel.LEVEL_PROVINCE -> "select code,lat,lng,tzShowArea,depth,province,city,county,town"
                    .plus(" from location")
                    .plus(" where depth = 0 order by py")
            LocationLevel.LEVEL_CITY -> {
                selectArgs = arrayOf<Any?>(requestData.provinceName)
                "select code,lat,lng,tzShowArea,depth,province,city,county,town"
                        .plus(" from location")
                        .plus(" where province = ? and depth = 1 order by py")
            }
            LocationLevel.LEVEL_COUNTY -> {
                selectArgs = arrayOf<Any?>(requestData.provinceName, requestData.cityName)
                "select code,lat,lng,tzShowArea,depth,province,city,county,town"
                        .plus(" from location")
                        .plus(" where province = ? and city = ?")
                        .plus(" and  (depth = 2 or (county is null and depth = 3))  order by py")
            }
            LocationLevel.LEVEL_TOWN -> {
                selectArgs = arrayOf<Any?>(requestData.provinceName, requestData.cityName, requestData.name)
                "select code,lat,lng,tzShowArea,depth,province,city,county,town"
                        .plus(" from location")
                        .plus(" where province = ? and city = ?")
                        .plus(" and county = ? and depth = 3 order by py")
            }
            else -> {
                LogUtil2.d("querySelectLocationFromDatabase error")
                return emptyList()
            }
        }

        var dataList: MutableList<LocationSelectData>? = null
        var cursor: Cursor? = null
        try {
            val db = helper.readableDatabase
            cursor = db.query(selectSqlByLevel, selectArgs)
            if (cursor != null && cursor.count > 0) {
                dataList = ArrayList(cursor.count)
                cursor.moveToPrevious()
                while (cursor.moveToNext()) {
                    // The column for name follows the level: province 5, city 6, county 7, town 8.
                    val selectData = LocationSelectData().apply {
                        when (requestData.requestLoactionLevel) {
                            LocationLevel.LEVEL_PROVINCE -> name = cursor.getString(5) ?: ""
                            LocationLevel.LEVEL_CITY -> name = cursor.getString(6) ?: ""
                            LocationLevel.LEVEL_COUNTY -> name = cursor.getString(7) ?: ""
                            LocationLevel.LEVEL_TOWN -> name = cursor.getString(8) ?: ""
                            else -> name = ""
                        }
                        locationCode = cursor.getString(0) ?: ""
                        lat = cursor.getString(1) ?: ""
                        lng = cursor.getString(2) ?: ""
                        tzShowArea = cursor.getString(3) ?: ""
                        depth = cursor.getInt(4)

                        // An empty name falls back to the town column. A depth-3 row found by the
                        // county query has a null county, so it shows its town name instead.
                        if (TextUtils.isEmpty(name)) {
                            name = cursor.getString(8) ?: ""
                        }
                    }
                    dataList.add(selectData)
                }
            }
        } catch (exception: Exception) {
            LogUtil2.e(exception)
            return emptyList()
        } finally {
            cursor?.close()
        }
        return dataList ?: emptyList()
    }

    /**
     * Reads columns by position in querySelectList's order: code, lat, lng, tzShowArea, depth,
     * province, city, county, town. ALL_COLUMNS must keep that order. Returns null for depth-0
     * rows that fail isMunicipality and for unknown depths.
     */
    private fun cursorToLocation(cursor: Cursor): LocationBean? {
        val code = cursor.getString(0)
        val depth = cursor.getInt(4)

        if (depth == LocationLevel.LEVEL_PROVINCE && !isMunicipality(code)) {
            return null
        }

        val provinceName = cursor.getString(5)
        val cityName = cursor.getString(6)
        val countyName = cursor.getString(7)
        val townName = cursor.getString(8)
        val shortName: String
        val subname = StringBuilder(24)

        // A county row with province P, city C and county X gives name X and subName P-C.
        shortName = when (depth) {
            LocationLevel.LEVEL_PROVINCE -> {
                subname.append(provinceName)
                provinceName
            }

            LocationLevel.LEVEL_CITY -> {
                subname.append(provinceName).append("-").append(cityName)
                cityName
            }

            LocationLevel.LEVEL_COUNTY -> {
                subname.append(provinceName).append("-").append(cityName)
                countyName
            }

            LocationLevel.LEVEL_TOWN -> {
                subname.append(provinceName).append("-").append(cityName)
                // When isNoDistrictTown holds, the county is left out, so the result is P-C rather
                // than P-C-X.
                if (!LocationLevel.isNoDistrictTown(depth, code)) {
                    subname.append("-").append(countyName)
                }
                townName
            }

            else -> {
                LogUtil2.e("incorrect depth=${depth} code=$code")
                return null
            }
        }

        val location = LocationBean()
        location.code = code
        location.lat = cursor.getString(1)
        location.lng = cursor.getString(2)
        location.tzShowArea = cursor.getString(3)
        location.name = shortName
        location.subName = subname.toString()

        return location
    }
}
