/*
 * Copies four prebuilt SQLite files from the assets db folder into a databases directory and
 * tracks whether they are usable with a small state machine (INIT, COPYING, FAILED, READY).
 * copyDatabases is the synchronized entry point: it sets COPYING, copies area, data, county and
 * town in that order, and sets READY. On the first exception it instead deletes the files whose
 * copy failed and sets FAILED. A copy is skipped when the existing file already holds the expected
 * identity hash in room_master_table and enough rows in a marker table. After a real copy the hash
 * row is written, so Room's identity check finds a matching value.
 */
package com.dortefen.database.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.Collector;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.room.util.ChannelCopyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

class DbCopier {

    private static final String TAG = "com.dortefen.database.room.b";
    private static final String DATABASES_DIR = "databases/";
    private static final String ASSETS_DB_DIR = "db";
    /**
     * Allowed moves are INIT to COPYING, then COPYING to READY or FAILED; isReady and checkReady
     * treat INIT and FAILED as a reason to retry.
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_COPYING = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_READY = 4;
    private Context mContext;
    /**
     * Read once when the class loads, so AppCommonInfo.sDatadir must be set before DbCopier is
     * first used; copy and delete paths are built on it.
     */
    private static final String appDataDir = AppCommonInfo.sDatadir;
    /**
     * Reads and writes go through stateLock, but check-then-act sequences depend on copyDatabases
     * being synchronized, not on this lock.
     */
    private volatile int state = STATE_INIT;
    private Object stateLock = new Object();
    /**
     * Per-database failure flags, set in each copy method's catch block and read by copyDatabases
     * to decide which files to delete. A flag is cleared only when that database is copied again
     * successfully, so a file skipped as valid keeps the value left by the last attempt.
     */
    private boolean dataCopyFailed;
    private boolean areaCopyFailed;
    private boolean countyCopyFailed;
    private boolean townCopyFailed;

    /**
     * Expected identity hashes, one per database, which are both written into room_master_table
     * and compared against it.
     */
    private static String dataDbHash = "4ed047d209c12071a266233bd8ff057b";
    private static String areaDbHash = "554c3be1f4934fe86fb07799182e6d48";
    private static String countyDbHash = "3728346bb0e5cfeb5fe0f0f3a7338ffe";
    private static String townDbHash = "5c32d1f994cf330a80c8db2e38dbb27e";

    public DbCopier(Context context) {
        this.mContext = context;
    }

    protected int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    private void setState(int state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    /**
     * 判断db是否初始化成功
     *
     * @return
     */
    protected boolean isReady() {
        if (getState() == STATE_FAILED || getState() == STATE_INIT) {//发现中间状态存在失败则重置
            // Runs on the calling thread, so a first call from the UI thread waits for all four
            // copies; COPYING is left alone and reported as not ready.
            copyDatabases(false);
        }
        return getState() == STATE_READY;
    }

    protected boolean checkReady() {
        // When WubaSettingCommon.DEBUG is set, any state other than READY throws, including
        // COPYING while a copy is in progress.
        if (getState() != STATE_READY) {
            if (WubaSettingCommon.DEBUG) {
                throw new RuntimeException("db is not readay!");
            } else {
                if (getState() == STATE_INIT || getState() == STATE_FAILED) {
                    // 如果没有初始化，执行一次准备
                    prepareAsync();
                }
            }
            return false;
        } else {
            return true;
        }
    }

    protected void prepareAsync() {
        // Nothing is emitted; the subscription only runs copyDatabases on an io thread. Because
        // that method is synchronized, this waits behind any running copy and then skips if the
        // state has become READY.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                copyDatabases(false);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Synchronized on this instance, so only one copy runs at a time. Example: state FAILED after
     * a missing asset, so COPYING is set, the failing copy method sets its flag and throws, the
     * catch deletes that file, and the state returns to FAILED for the next retry.
     */
    protected synchronized void copyDatabases(boolean forceCopy) {
        try {
            // && binds tighter than ||, so this reads as forceCopy, or neither READY nor COPYING.
            if (forceCopy || getState() != STATE_READY && getState() != STATE_COPYING) {
                setState(STATE_COPYING);
                LOGGER.d(TAG, "copy db start copy");
                // A throw stops the sequence, so databases after the failing one are neither
                // copied nor flagged in this run.
                copyAreaDb();
                copyDataDb();
                copyCountyDb();
                copyTownDb();
                setState(STATE_READY);
                LOGGER.d(TAG, "copy db success");
            }
        } catch (Exception e) {
            // Only files whose own copy threw are deleted; databases copied earlier in the same
            // run are kept.
            if (isDataCopyFailed()) {
                deleteDataDb();
            }
            if (isAreaCopyFailed()) {
                deleteAreaDb();
            }
            if (isCountyCopyFailed()) {
                deleteCountyDb();
            }
            if (isTownCopyFailed()) {
                deleteTownDb();
            }
            setState(STATE_FAILED);
            LOGGER.d(TAG, "copy db error");
        }
    }

    private void copyDataDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        File dbFile = new File(file.getPath() + File.separator + "dataDB.58");
        // Returns early when the existing file has the expected hash and more than 400 city rows,
        // so a valid file is not overwritten, even under forceCopy.
        if (isDbFileValid(mContext, dbFile, "dataDB.58", 75)) {
            return;
        }
        try {
            Collector.write("[room db]", DbCopier.class, "copy data db file: start");
            String dbPath = file.getPath() + File.separator + "dataDB.58";
            // The asset path is db/dataDB.58. Any open or write error sets the failure flag in the
            // catch block and is rethrown as a RuntimeException.
            copyAssetToFile(mContext, ASSETS_DB_DIR + File.separator + "dataDB.58", dbPath);
            // Uses the same version, 75, that the validity check used for this file.
            writeRoomMasterHash(mContext, "dataDB.58", 75);
            dataCopyFailed = false;
            Collector.write("[room db]", DbCopier.class, "copy data db file: succeed, file=", dbPath);
        } catch (Exception e) {
            Collector.write("[room db]", DbCopier.class, e, "copy data db file: catch exception");
            dataCopyFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    private void copyAreaDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        File relationFile = new File(file.getPath() + File.separator + "areaDB.58");

        // Area is valid only with more than 400 rows in area, checked with version 73.
        if (isDbFileValid(mContext, relationFile, "areaDB.58", 73)) {
            return;
        }
        try {
            Collector.write("[room db]", DbCopier.class, "copy area db file: start");
            String dbPath = file.getPath() + File.separator + "areaDB.58";
            copyAssetToFile(mContext, ASSETS_DB_DIR + File.separator + "areaDB.58", dbPath);
            writeRoomMasterHash(mContext, "areaDB.58", 73);
            areaCopyFailed = false;
            Collector.write("[room db]", DbCopier.class, "copy area db file: succeed, file=", dbPath);
        } catch (Exception e) {
            Collector.write("[room db]", DbCopier.class, e, "copy area db file: catch exception");
            areaCopyFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    private void copyTownDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        File dbFile = new File(file.getPath() + File.separator + "townDB.58");
        // Town needs more than 1 row in town_version, so at least 2, checked with version 77.
        boolean isValid = isDbFileValid(mContext, dbFile, "townDB.58", 77);
        LOGGER.i("isDbFileValid", "isDbFileValid: " + isValid);
        if (isValid) {
            return;
        }
        try {
            Collector.write("[room db]", DbCopier.class, "copy town db file: start");
            String dbPath = file.getPath() + File.separator + "townDB.58";
            copyAssetToFile(mContext, ASSETS_DB_DIR + File.separator + "townDB.58", dbPath);
            writeRoomMasterHash(mContext, "townDB.58", 77);
            townCopyFailed = false;
            Collector.write("[room db]", DbCopier.class, "copy town db file: succeed, file=", dbPath);
        } catch (Exception e) {
            Collector.write("[room db]", DbCopier.class, e, "copy town db file: catch exception");
            townCopyFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    private void copyCountyDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        File dbFile = new File(file.getPath() + File.separator + "countyDB.58");
        // County needs at least 2 rows in county, checked with version 78.
        boolean isValid = isDbFileValid(mContext, dbFile, "countyDB.58", 78);
        LOGGER.i("isDbFileValid", "isDbFileValid: " + isValid);
        if (isValid) {
            return;
        }
        try {
            Collector.write("[room db]", DbCopier.class, "copy county db file: start");
            String dbPath = file.getPath() + File.separator + "countyDB.58";
            copyAssetToFile(mContext, ASSETS_DB_DIR + File.separator + "countyDB.58", dbPath);
            writeRoomMasterHash(mContext, "countyDB.58", 78);
            countyCopyFailed = false;
            Collector.write("[room db]", DbCopier.class, "copy county db file: succeed, file=", dbPath);
        } catch (Exception e) {
            Collector.write("[room db]", DbCopier.class, e, "copy county db file: catch exception");
            countyCopyFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    /**
     * Opens the freshly copied file, creates room_master_table if the asset lacks it, and stores
     * the hash for dbName in the row with id 42. INSERT OR REPLACE means a repeated call still
     * leaves a single row.
     */
    private void writeRoomMasterHash(Context mContext, String dbName, int version) {
        DbVersionHelper helper = new DbVersionHelper(mContext, dbName, version);
        // If the file's stored version is lower than the one requested, the empty onUpgrade runs
        // and the helper records the new version. If it is higher, the default onDowngrade throws,
        // and the copy method turns that into a failure.
        SQLiteDatabase db = helper.getWritableDatabase();
        String createRoomTable = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)";
        db.execSQL(createRoomTable);
        String keyHash = "";
        if ("dataDB.58".equals(dbName)) {
            keyHash = dataDbHash;
        } else if ("areaDB.58".equals(dbName)) {
            keyHash = areaDbHash;
        } else if ("countyDB.58".equals(dbName)) {
            keyHash = countyDbHash;
        } else if ("townDB.58".equals(dbName)) {
            keyHash = townDbHash;
        }
        String insertHashSql = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + keyHash + "\")";
        db.execSQL(insertHashSql);
        helper.close();
    }

    /**
     * A file is valid when it exists, room_master_table holds the expected hash, and the marker
     * table's row count is strictly greater than the target. Any exception, such as a missing
     * table or a downgrade error, yields false, so the caller copies the file again.
     */
    private boolean isDbFileValid(Context context, File dbFile, String dbName, int version) {
        if (!dbFile.exists()) {
            return false;
        }
        // The helper opens the database by name inside the context's databases directory, not
        // through the dbFile path checked above.
        DbVersionHelper helper = new DbVersionHelper(context, dbName, version);
        boolean isValid = true;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            String keyHash = "";
            if ("dataDB.58".equals(dbName)) {
                keyHash = dataDbHash;
            } else if ("areaDB.58".equals(dbName)) {
                keyHash = areaDbHash;
            } else if ("countyDB.58".equals(dbName)) {
                keyHash = countyDbHash;
            } else if ("townDB.58".equals(dbName)) {
                keyHash = townDbHash;
            }
            if (hashMatches(db, keyHash)) {
                // 记录数超过阈值才认为数据库有效
                int target = 1;
                if ("dataDB.58".equals(dbName)) {
                    target = 400;
                    cursor = db.rawQuery("select count(*) from city", null);
                } else if ("areaDB.58".equals(dbName)) {
                    target = 400;
                    cursor = db.rawQuery("select count(*) from area", null);
                } else if ("countyDB.58".equals(dbName)) {
                    target = 1;
                    cursor = db.rawQuery("select count(*) from county", null);
                } else if ("townDB.58".equals(dbName)) {
                    target = 1;
                    cursor = db.rawQuery("select count(*) from town_version", null);
                }
                // The count stays -1 when dbName matches none of the four names, which fails any
                // target.
                int count = -1;
                if (cursor != null) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                // The comparison is strict: for town and county, a count of 1 fails and 2 passes.
                if (count > target) {
                    isValid = true;
                } else {
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } catch (Exception e) {
            LOGGER.e(e);
            isValid = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.close();
        }
        return isValid;
    }

    /**
     * Reads the stored hash only when room_master_table exists, because querying a missing table
     * throws. A missing row or an empty stored value fails the match.
     */
    private boolean hashMatches(SQLiteDatabase dBase, String key) {
        String string = null;
        if (hasRoomMasterTable(dBase)) {
            Cursor cursor = dBase.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1", null);
            try {
                if (cursor.moveToFirst()) {
                    string = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return (!TextUtils.isEmpty(string)) && string.equals(key);
    }

    private boolean hasRoomMasterTable(SQLiteDatabase dBase) {
        // Looks in sqlite_master for a table with this exact name; no row means the table is
        // absent.
        Cursor cursor = dBase.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'", null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0) != 0;
            }
            return false;
        } catch (Exception e) {
            LOGGER.e(e);
            return false;
        } finally {
            cursor.close();
        }
    }

    private boolean isDataCopyFailed() {
        return dataCopyFailed;
    }

    private boolean isAreaCopyFailed() {
        return areaCopyFailed;
    }

    private boolean isCountyCopyFailed() {
        return countyCopyFailed;
    }

    private boolean isTownCopyFailed() {
        return townCopyFailed;
    }

    private void deleteDataDb() {
        // No separator is added before the file name because DATABASES_DIR already ends in '/',
        // which gives the same path the copy methods write.
        File file = new File(appDataDir + File.separator + DATABASES_DIR + "dataDB.58");
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteAreaDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR + "areaDB.58");
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteCountyDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR + "countyDB.58");
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteTownDb() {
        File file = new File(appDataDir + File.separator + DATABASES_DIR + "townDB.58");
        if (file.exists()) {
            file.delete();
        }
    }

    private void copyAssetToFile(Context mContext, String assetsDB, String filePath) throws IOException {
        // The asset is opened before the target is touched, so a missing asset throws while the
        // old file still exists.
        ReadableByteChannel inputChannel = Channels.newChannel(mContext.getAssets().open(assetsDB));
        File file = new File(filePath);
        if (file.exists()) {
            // deleteDatabase also removes the journal and other side files SQLite keeps next to
            // the database, so stale ones do not pair with the new content.
            SQLiteDatabase.deleteDatabase(file);
        }
        FileOutputStream fos = new FileOutputStream(file);
        final FileChannel outputChannel = fos.getChannel();
        ChannelCopyUtil.copyChannel(inputChannel, outputChannel);
    }

    /**
     * Opens existing files only to check or stamp them; both callbacks are empty, so no schema is
     * created or migrated. If no file exists under the name, the helper creates an empty one, and
     * the count query in isDbFileValid then fails.
     */
    private static class DbVersionHelper extends SQLiteOpenHelper {
        public DbVersionHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // do nothing
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // do nothing
        }

    }
}
