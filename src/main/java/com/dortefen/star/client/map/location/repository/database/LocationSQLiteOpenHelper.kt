/*
 * Opens a prebuilt location database through requery's SQLite, copying it from the asset
 * db/location.db into the app's databases directory under a versioned file name. Every
 * configuration loads the native extension libdistance.so through sqlite3_distance_init, which
 * supplies the distance() used in SearchStrategy's ordering. Each getReadableDatabase or
 * getWritableDatabase call first makes sure the file exists, copying it with retries if needed.
 * When the copy runs, it deletes other location_ database files. The schema hooks are empty
 * because the schema comes with the asset.
 */
package com.dortefen.star.client.map.location.repository.database

import android.content.Context
import android.database.sqlite.SQLiteException
import android.text.TextUtils
import com.dortefen.town.supportor.log.LogUtil2
import io.requery.android.database.DefaultDatabaseErrorHandler
import io.requery.android.database.sqlite.SQLiteCustomExtension
import io.requery.android.database.sqlite.SQLiteDatabase
import io.requery.android.database.sqlite.SQLiteDatabaseConfiguration
import io.requery.android.database.sqlite.SQLiteOpenHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Changing the default name causes a fresh copy from assets, and the older location_ files are
 * removed. The version is fixed at 1.
 */
class LocationSQLiteOpenHelper(val context: Context, val name: String = "location_100001.db")
    : SQLiteOpenHelper(
        context,
        name,
        null,
        1,
        DefaultDatabaseErrorHandler()
) {

    /**
     * The copy target is databaseDir/name.
     */
    private val databaseDir = File(context.applicationInfo.dataDir, "databases")

    /**
     * Adding the extension here makes distance() available on every connection opened with this
     * configuration. The library is loaded from nativeLibraryDir.
     */
    override fun createConfiguration(path: String?, openFlags: Int): SQLiteDatabaseConfiguration {
        val configuration = super.createConfiguration(path, openFlags)
        val location = context.applicationInfo.nativeLibraryDir
        LogUtil2.d("LocationSQLiteOpenHelper", "nativeLibraryDir=$location")
        configuration.customExtensions.add(SQLiteCustomExtension("$location/libdistance.so", "sqlite3_distance_init"))
        return configuration
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun onCreate(database: SQLiteDatabase?) {
    }

    override fun onDowngrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * The copy must run before super opens the file. When the file already exists, the check
     * returns at once.
     */
    override fun getWritableDatabase(): SQLiteDatabase {
        copyDatabaseWithRetry(3)
        return super.getWritableDatabase()
    }

    override fun getReadableDatabase(): SQLiteDatabase {
        copyDatabaseWithRetry(3)
        return super.getReadableDatabase()
    }

    /**
     * Copies the bundled database from assets, trying up to maxTimes + 1 times.
     */
    private fun copyDatabaseWithRetry(maxTimes: Int): Boolean {
        // A false result and a thrown error both count as a failed attempt. After the last
        // attempt, the last caught error becomes the cause, or null if every attempt only returned
        // false. The method either returns true or throws, so opening fails with it.
        var exception: Throwable? = null
        for (i in 0..maxTimes) {
            LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssetsRetry; times=$i")
            try {
                if (copyDatabaseFromAssets()) {
                    return true
                }
            } catch (e: Throwable) {
                exception = e
                LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssetsRetry; times=$i, fail", e)
            }
        }
        throw SQLiteException("fail copy db/location.db from assets to ${File(context.applicationInfo.dataDir, "databases")}", exception)
    }

    private fun copyDatabaseFromAssets(): Boolean {
        val databaseFile = File(databaseDir, name)
        // Existence alone ends the work, so a file with this name is never copied again.
        if (databaseFile.exists()) {
            LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; already have databaseFile=$databaseFile, just return.")
            return true
        }

        if (!databaseDir.exists()) {
            val mkdirs = databaseDir.mkdirs()
            if (!mkdirs) {
                LogUtil2.e("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; fail create $databaseDir, just return.")
                return false
            }
            LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; success create $databaseDir")
        } else {
            // Cleanup runs only when the directory already existed. It removes other files
            // starting with "location_", such as location_100000.db when name is
            // location_100001.db. Failed deletions are only logged.
            val files = databaseDir.listFiles { file ->
                val name = file.name
                name != null && !TextUtils.equals(file.name, this.name) && name.startsWith("location_")
            }
            if (files != null) {
                for (file in files) {
                    val success = file.delete()
                    LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; delete previous location database=$file success? $success")
                }
            }
        }

        val startTime = System.currentTimeMillis()
        LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; startTime=$startTime")
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // Streams the asset into the target file. Both streams are closed in finally whether
            // the copy succeeds or not.
            inputStream = context.assets.open("db/location.db")
            outputStream = FileOutputStream(databaseFile)
            inputStream.copyTo(outputStream)
            outputStream.flush()
            LogUtil2.d("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; success, take ${System.currentTimeMillis() - startTime}ms")
            return true
        } catch (e: Throwable) {
            // Removing the partial file keeps the exists check above from treating an incomplete
            // copy as finished on the next attempt.
            databaseFile.delete()
            LogUtil2.e("LocationSQLiteOpenHelper", "copyDatabaseFromAssets; fail", e)
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
        return false
    }
}
