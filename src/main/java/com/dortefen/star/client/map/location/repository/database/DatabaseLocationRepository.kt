/*
 * Serves location lookups from a local SQLite dictionary, through one lazily created instance that
 * owns the openHelper. Searches and the province, city, county and town selection each wrap a
 * synchronous query in an RxJava Observable. That Observable emits one API with statusCode 1 and
 * then completes, and the query runs on whichever scheduler subscribes. Rows are read by column
 * position and mapped into LocationBean or LocationSelectData. applyIncrement writes deletions,
 * updates or inserts, and the new dictionary version in one transaction, and getDicVersion reads
 * that version back.
 */
package com.dortefen.star.client.map.location.repository.database

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.repository.LocationRepository
import com.dortefen.star.client.map.location.select.LocationSelectData
import com.dortefen.town.supportor.location.model.LocationBean
import com.dortefen.town.supportor.log.TLog
import com.dortefen.town.supportor.net.API
import com.dortefen.utils.GDMapUtils
import rx.Observable

internal class DatabaseLocationRepository(context: Context) : LocationRepository {

    companion object {
        @Volatile
        private var instance: DatabaseLocationRepository? = null
        /**
         * Double-checked locking: the volatile field is read once without the lock, then again
         * inside it, so two racing callers cannot both construct an instance. Once an instance
         * exists, the context argument is ignored.
         */
        fun getInstance(context: Context): DatabaseLocationRepository {
            val instance = instance
            if (instance != null) return instance

            synchronized(DatabaseLocationRepository) {
                val insideInstance = this.instance
                if (insideInstance != null) return insideInstance

                // 持有applicationContext，避免泄露
                val applicationContext = context.applicationContext
                return DatabaseLocationRepository(applicationContext).also {
                    this.instance = it
                }
            }
        }
    }

    /**
     * Every query and write below goes through this one helper, created with the application
     * context held by the singleton.
     */
    private val openHelper = LocationSQLiteOpenHelper(context)

    override fun searchLocations(keyword: String): Observable<API<SearchListBean>> {
        // Nothing runs when searchLocations is called; each subscription runs the query again.
        return Observable.create(Observable.OnSubscribe<API<SearchListBean>> {
            val api = API<SearchListBean>()
            api.statusCode = 1
            api.result = SearchListBean().apply {
                data = queryLocations(keyword)
            }
            it.onNext(api)
            it.onCompleted()
        })
    }

    /**
     * 尝试从DB中读取字典版本，读取不到时为1.0.0
     */
    fun getDicVersion(): Observable<String> {
        return Observable.create(Observable.OnSubscribe<String> {
            var cursor: Cursor? = null
            var version: String? = null
            try {
                cursor = openHelper.readableDatabase.query("select value from extra where name = 'dicVersion'")
                // A missing dicVersion row leaves version null, so "1.0.0" is emitted.
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    version = cursor.getString(0)
                }
            } finally {
                cursor?.close()
            }
            it.onNext(version ?: "1.0.0")
            it.onCompleted()
        })
    }

    /**
     * 应用增量字典包到本地
     * @param incrementBean 增量数据
     */
    fun applyIncrement(incrementBean: LocationIncrementBean) {
        // Deletes, then updates or inserts, then the version write all share one transaction. An
        // exception skips setTransactionSuccessful, so endTransaction rolls everything back and
        // the stored version stays old.
        val db = openHelper.writableDatabase
        db.beginTransaction()
        try {
            // delete
            incrementBean.deleteList?.let { list ->
                if (list.isNotEmpty()) {
                    // Codes are joined without quotes, e.g. a list of 110000 and 120000 gives
                    // "code in (110000,120000)".
                    db.execSQL("delete from location where " +
                            "code in (${list.joinToString(",")});")
                }
            }

            // update/insert
            incrementBean.insertOrUpdateList?.let { list ->
                list.forEach { increment ->
                    val bean = increment.toInsertOrUpdateBean()
                    // Items that are not updatable or have null values are skipped entirely, even
                    // when isInsertable is true.
                    if (bean.isUpdatable && bean.values != null) {
                        // update
                        val effectedCount = db.update("location", bean.values,
                            "code = ?", arrayOf(increment.code))
                        // An insert happens only when the update matched no row, e.g. a new code
                        // makes update return 0 and is then inserted.
                        if (effectedCount < 1 && bean.isInsertable) {
                            // insert
                            db.insert("location", null, bean.values)
                        }
                    }
                }
            }

            // update version
            db.execSQL("insert or replace into extra(" +
                    "name, value) values(" +
                    "'dicVersion', ?);", arrayOf<Any?>(incrementBean.dicVersion))
            // The extra row is written with insert or replace, so only the latest dicVersion
            // remains for getDicVersion to read.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Uses fixed fallback coordinates when the current position is unknown, and builds the
     * selection with buildSearchCondition. Every row is passed through cursorToLocationBean, rows
     * it rejects are dropped, and an empty list is returned when nothing matches.
     */
    private fun queryLocations(keyword: String): List<LocationBean> {
        var currentLat = GDMapUtils.getCurrentLat()
        if (currentLat == null) {
            currentLat = "39.99323220538888"
        }
        var currentLng = GDMapUtils.getCurrentLng()
        if (currentLng == null) {
            currentLng = "116.48869425058888"
        }
        val condition = buildSearchCondition(keyword, currentLat, currentLng)
        var cursor: Cursor? = null
        try {
            cursor = openHelper.readableDatabase.query(
                "location",
                LocationDatabase.Location.COLUMNS,
                condition.selection,
                condition.selectionArgs,
                null,
                null,
                null)
            if (cursor != null && cursor.count > 0) {
                val list = ArrayList<LocationBean>(cursor.count)
                // A new cursor sits before the first row, and this keeps it there, so the loop
                // below starts at row 0.
                cursor.moveToPrevious()
                while (cursor.moveToNext()) {
                    val bean = cursorToLocationBean(cursor)
                    if (bean != null) {
                        list.add(bean)
                    }
                }
                return list
            }
        } finally {
            cursor?.close()
        }
        return emptyList()
    }


    //查询二级联动
    private fun querySelectData(requestData: LocationSelectData?): List<LocationSelectData> {
        // A null request yields an empty list without touching the database.
        requestData ?: return emptyList()

        var cursor: Cursor? = null
        // Column positions are 0 code, 1 lat, 2 lng, 3 tzShowArea, 4 depth, 5 province, 6 city, 7
        // county and 8 town; every getString and getInt below depends on this order.
        val sort = "select code,lat,lng,tzShowArea,depth,province,city,county,town from location "
        val sql: String
        var args: Array<Any?>? = null
        when (requestData.requestLoactionLevel) {
            LEVEL_PROVINCE -> sql = "${sort}where depth = 0 order by py"
            LEVEL_CITY -> {
                sql = "${sort}where province = ? and depth = 1 order by py"
                args = arrayOf(requestData.provinceName)
            }
            LEVEL_COUNTY -> {
                // The county level also lists depth-3 rows whose county is null. For such a row,
                // column 7 gives "", so the fallback below names it from the town column.
                sql = "${sort}where province = ? and city = ? and" +
                        "  (depth = 2 or (county is null and depth = 3))  order by py"
                args = arrayOf(requestData.provinceName, requestData.cityName)
            }
            LEVEL_TOWN -> {
                sql = "${sort}where province = ? and city = ? and " +
                        "county = ? and depth = 3 order by py"
                // At town level, the request's name is bound as the county to match.
                args = arrayOf(requestData.provinceName, requestData.cityName, requestData.name)
            }
            else -> {
                TLog.d("querySelectLocationFromDatabase error")
                return emptyList()
            }
        }
        try {
            cursor = openHelper.readableDatabase.query(sql, args)
            if (cursor != null && cursor.count > 0) {
                val list = ArrayList<LocationSelectData>(cursor.count)
                cursor.moveToPrevious()
                while (cursor.moveToNext()) {
                    val locationData = LocationSelectData()
                    when (requestData.requestLoactionLevel) {
                        // The name comes from the column matching the requested level.
                        LEVEL_PROVINCE -> locationData.name = cursor.getString(5) ?: ""
                        LEVEL_CITY -> locationData.name = cursor.getString(6) ?: ""
                        LEVEL_COUNTY -> locationData.name = cursor.getString(7) ?: ""
                        LEVEL_TOWN -> locationData.name = cursor.getString(8) ?: ""
                        else -> locationData.name = ""
                    }
                    locationData.locationCode = cursor.getString(0) ?: ""
                    locationData.lat = cursor.getString(1) ?: ""
                    locationData.lng = cursor.getString(2) ?: ""
                    locationData.tzShowArea = cursor.getString(3) ?: ""
                    locationData.depth = cursor.getInt(4)

                    // 名称为空时退回到镇名
                    if (TextUtils.isEmpty(locationData.name)) {
                        locationData.name = cursor.getString(8) ?: ""
                    }
                    list.add(locationData)
                }
                return list
            }
        } catch (e: Exception) {
            TLog.e(e)
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Returns null to drop a row. Depth-0 rows are kept only when isDirectCityCode accepts the
     * code. For depth 3 with province A, city B, county C and town D, the name is D and subName is
     * "A-B-C", or "A-B" when isMunicipalTown is true.
     */
    private fun cursorToLocationBean(cursor: Cursor): LocationBean? {
        val code = cursor.getString(0)
        val depth = cursor.getInt(4)
        // 省级只保留直辖市
        if (depth == 0 && !isDirectCityCode(code)) {
            return null
        }

        val province = cursor.getString(5)
        val city = cursor.getString(6)
        val county = cursor.getString(7)
        val town = cursor.getString(8)
        val SHORT_NAME_LENGTH = 24
        // 24 is only the initial capacity; longer names still fit.
        val shortBuilder = StringBuilder(SHORT_NAME_LENGTH)
        val name: String
        when (depth) {
            0 -> {
                // 省级，短名只有省
                shortBuilder.append(province)
                name = province
            }
            1 -> {
                shortBuilder.append(province).append("-").append(city)
                // 地级市，地级市作为名称
                name = city
            }
            // subName stops at the city because the county is already the name.
            2 -> {
                // 区县，区县作为名称
                shortBuilder.append(province).append("-").append(city)
                name = county
            }
            3 -> {
                // 第四级乡镇
                shortBuilder.append(province).append("-").append(city)
                if (!isMunicipalTown(depth, code)) {
                    // 非市辖镇才显示区县
                    shortBuilder.append("-").append(county)
                }
                name = town
            }
            else -> {
                // Any depth outside 0 to 3 is logged and the row is dropped.
                TLog.e("incorrect depth=$depth code=$code")
                return null
            }
        }

        val bean = LocationBean()
        bean.setCode(code)
        bean.setLat(cursor.getString(1))
        bean.setLng(cursor.getString(2))
        bean.setTzShowArea(cursor.getString(3))
        bean.setName(name)
        bean.setSubName(shortBuilder.toString())
        return bean
    }

    /**
     * Because querySelectData swallows its errors, this always emits statusCode 1, possibly with
     * an empty list.
     */
    fun observeSelectData(requestData: LocationSelectData): Observable<API<List<LocationSelectData>>> {
        return Observable.create(Observable.OnSubscribe<API<List<LocationSelectData>>> {
            val api = API<List<LocationSelectData>>()
            api.statusCode = 1
            api.result = querySelectData(requestData)
            it.onNext(api)
            it.onCompleted()
        })
    }

}
