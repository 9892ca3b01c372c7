/*
 * Makes sure four prebuilt SQLite files from the assets "db" folder exist as usable copies on
 * disk, and tracks the outcome in a shared state field. copyDatabases handles area, data, county
 * and town in that order. For each file it first asks isDbFileValid whether the existing file has
 * the expected Room identity hash and enough rows. Otherwise it copies the asset over the file and
 * stamps the hash with writeIdentityHash. A failure stops the run, deletes any file whose failure
 * flag is set and leaves the state ERROR. Callers use ensureDbCopied for a blocking copy, or
 * isDbReadyOrRetry and copyDbAsync to start one on an RxJava io thread and poll getState.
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
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 检查并拷贝数据库文件,提供数据库状态获取功能
 */
class CopyDB {
    private static final String TAG = CopyDB.class.getName();

    /**
     * Used to open assets and to build the SQLiteOpenHelper instances for the whole life of the
     * object.
     */
    private Context mContext;

    private static final String assetDbDir = "db";
    /**
     * Read once from AppCommonInfo.sDatadir when the class loads, so a later change to that field
     * is not seen here; the target folder is this path plus databasesDir.
     */
    private static final String dataDir;
    private static final String databasesDir = "databases/";

    /**
     * Life cycle: IDLE until the first run, COPYING while copyDatabases works, then SUCCESS or
     * ERROR; only IDLE and ERROR let ensureDbCopied and isDbReadyOrRetry start a new run.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_COPYING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_SUCCESS = 4;

    /**
     * Written only through setState and read through getState, both under stateLock. This lock is
     * separate from the instance monitor held by copyDatabases, so getState can be read while a
     * copy is running.
     */
    private volatile int state = STATE_IDLE;
    private Object stateLock = new Object();

    /**
     * Expected Room identity hashes, one per database file; writeIdentityHash stores them and
     * isIdentityHashMatch compares against them, so each must equal the hash Room expects for that
     * database.
     */
    private static String dataDbHash;
    private static String areaDbHash;
    private static String countyDbHash;
    private static String townDbHash;

    /**
     * Set true when that file's copy throws and false when it succeeds; copyDatabases reads them
     * after a failed run to pick which files to delete. They are touched only inside the
     * synchronized copyDatabases.
     */
    private boolean dataDbFailed;
    private boolean areaDbFailed;
    private boolean countyDbFailed;
    private boolean townDbFailed;

    static {
        dataDir = AppCommonInfo.sDatadir;

        dataDbHash = "4ed047d209c12071a266233bd8ff057b";
        areaDbHash = "554c3be1f4934fe86fb07799182e6d48";
        countyDbHash = "3728346bb0e5cfeb5fe0f0f3a7338ffe";
        townDbHash = "5c32d1f994cf330a80c8db2e38dbb27e";
    }

    public CopyDB(Context context) {
        this.mContext = context;
    }

    /**
     * 当前Db状态
     *
     * @return {@link #STATE_IDLE}、{@link #STATE_COPYING}、
     *         {@link #STATE_ERROR}、{@link #STATE_SUCCESS}
     */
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
     * Blocking check that does the file copying and SQLite work on the calling thread when the
     * state is IDLE or ERROR. Returns true only if the state is SUCCESS afterwards. If another
     * thread is mid-copy (COPYING) it does not wait and returns false.
     */
    protected boolean ensureDbCopied() {
        if (getState() == STATE_ERROR || getState() == STATE_IDLE) {
            // 同步操作
            copyDatabases(false);
        }

        return getState() == STATE_SUCCESS;
    }

    /**
     * Non-blocking readiness check that returns true only in SUCCESS. Otherwise a DEBUG build
     * throws a RuntimeException. Other builds start copyDbAsync from IDLE or ERROR and return
     * false, so the caller has to check again later.
     */
    protected boolean isDbReadyOrRetry() {
        if (getState() != STATE_SUCCESS) {
            if (WubaSettingCommon.DEBUG) {
                throw new RuntimeException("db is not readay!");
            }

            if (getState() == STATE_IDLE || getState() == STATE_ERROR) {
                // 异步操作
                copyDbAsync();
            }
            return false;
        }
        return true;
    }

    protected void copyDbAsync() {
        // Runs copyDatabases(false) on Schedulers.io() and returns at once. The subscription has
        // no callbacks, so the outcome is visible only through getState; copyDatabases catches its
        // own exceptions.
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                copyDatabases(false);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * @param force 如果为true，将忽略db之前的状态；false时，如果db状态为success或者copying直接返回<br/>
     */
    protected synchronized void copyDatabases(boolean force) {
        // Synchronized on the instance, so concurrent calls run one after another. A non-forced
        // call that waited behind a successful run sees SUCCESS and returns. A run from ERROR goes
        // over every file again, but files that already pass the validity check are skipped.
        try {
            if (!force && (getState() == STATE_SUCCESS || getState() == STATE_COPYING)) {
                return;
            }
            // Set before any file work so getState callers see COPYING and don't start another run
            // meanwhile.
            setState(STATE_COPYING);
            LOGGER.d(TAG, "copy db start copy");

            // Order matters for cleanup: each copy method throws on failure, so later files are
            // not attempted in this run. For example, a failed data copy leaves county and town
            // untouched.
            copyAreaDb();
            copyDataDb();
            copyCountyDb();
            copyTownDb();

            setState(STATE_SUCCESS);
            LOGGER.d(TAG, "copy db success");
        } catch (Exception e) {
            // Only files whose flag is set are removed. A file copied successfully earlier in the
            // same run is kept and passes the validity check next time. An exception thrown
            // outside the copy blocks, such as during directory creation, deletes nothing.
            if (isDataDbFailed()) {
                deleteDataDb();
            }
            if (isAreaDbFailed()) {
                deleteAreaDb();
            }
            if (isCountyDbFailed()) {
                deleteCountyDb();
            }
            if (isTownDbFailed()) {
                deleteTownDb();
            }

            setState(STATE_ERROR);
            LOGGER.d(TAG, "copy db error");
        }
    }

    /**
     * Returns early when isDbFileValid accepts the existing file; otherwise replaces it from the
     * asset of the same name and stamps version 75 and the data hash. A failure sets dataDbFailed
     * and rethrows as RuntimeException so copyDatabases stops.
     */
    private void copyDataDb() {
        File dir = new File(dataDir + File.separator + databasesDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File dbFile = new File(dir.getPath() + File.separator + "dataDB.58");
        if (isDbFileValid(mContext, dbFile, "dataDB.58", 75)) {
            return;
        }

        // 如果文件不存在或者文件已失效
        try {
            Collector.write("[room db]", CopyDB.class, "copy data db file: start");
            String destRoomPath = dir.getPath() + File.separator + "dataDB.58";
            String assetDbPath = assetDbDir + File.separator + "dataDB.58";

            copyAssetToFile(mContext, assetDbPath, destRoomPath);
            // Must follow the copy, because it opens the fresh file to store the identity hash. If
            // it throws, the file stays on disk, but the failure flag makes copyDatabases delete
            // it.
            writeIdentityHash(mContext, "dataDB.58", 75);
            dataDbFailed = false;
            Collector.write("[room db]", CopyDB.class, "copy data db file: succeed, file=", destRoomPath);
        } catch (Exception e) {
            Collector.write("[room db]", CopyDB.class, e, "copy data db file: catch exception");
            dataDbFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    /**
     * Same flow as copyDataDb for the area file, with version 73 and the area hash; it runs first
     * in copyDatabases.
     */
    private void copyAreaDb() {
        File dir = new File(dataDir + File.separator + databasesDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File dbFile = new File(dir.getPath() + File.separator + "areaDB.58");
        if (isDbFileValid(mContext, dbFile, "areaDB.58", 73)) {
            return;
        }

        // 如果文件不存在或者文件已失效
        try {
            Collector.write("[room db]", CopyDB.class, "copy area db file: start");
            String destRoomPath = dir.getPath() + File.separator + "areaDB.58";
            String assetDbPath = assetDbDir + File.separator + "areaDB.58";
            copyAssetToFile(mContext, assetDbPath, destRoomPath);
            writeIdentityHash(mContext, "areaDB.58", 73);
            areaDbFailed = false;
            Collector.write("[room db]", CopyDB.class, "copy area db file: succeed, file=", destRoomPath);
        } catch (Exception e) {
            Collector.write("[room db]", CopyDB.class, e, "copy area db file: catch exception");
            areaDbFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    /**
     * Same flow for the town file with version 77; the validity result is also logged, and the
     * file passes with at least two rows in town_version.
     */
    private void copyTownDb() {
        File dir = new File(dataDir + File.separator + databasesDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File dbFile = new File(dir.getPath() + File.separator + "townDB.58");
        boolean dbFileValid = isDbFileValid(mContext, dbFile, "townDB.58", 77);

        LOGGER.i("isDbFileValid", "isDbFileValid: " + dbFileValid);

        if (dbFileValid) {
            return;
        }

        // 如果文件不存在或者文件已失效
        try {
            Collector.write("[room db]", CopyDB.class, "copy town db file: start");
            String destRoomPath = dir.getPath() + File.separator + "townDB.58";
            String assetDbPath = assetDbDir + File.separator + "townDB.58";
            copyAssetToFile(mContext, assetDbPath, destRoomPath);
            writeIdentityHash(mContext, "townDB.58", 77);
            townDbFailed = false;
            Collector.write("[room db]", CopyDB.class, "copy town db file: succeed, file=", destRoomPath);
        } catch (Exception e) {
            Collector.write("[room db]", CopyDB.class, e, "copy town db file: catch exception");
            townDbFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    /**
     * Same flow for the county file with version 78; it passes with at least two rows in its
     * county table.
     */
    private void copyCountyDb() {
        File dir = new File(dataDir + File.separator + databasesDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File dbFile = new File(dir.getPath() + File.separator + "countyDB.58");
        boolean dbFileValid = isDbFileValid(mContext, dbFile, "countyDB.58", 78);

        LOGGER.i("isDbFileValid", "isDbFileValid: " + dbFileValid);

        if (dbFileValid) {
            return;
        }

        // 如果文件不存在或者文件已失效
        try {
            Collector.write("[room db]", CopyDB.class, "copy county db file: start");
            String destRoomPath = dir.getPath() + File.separator + "countyDB.58";
            String assetDbPath = assetDbDir + File.separator + "countyDB.58";
            copyAssetToFile(mContext, assetDbPath, destRoomPath);
            writeIdentityHash(mContext, "countyDB.58", 78);
            countyDbFailed = false;
            Collector.write("[room db]", CopyDB.class, "copy county db file: succeed, file=", destRoomPath);
        } catch (Exception e) {
            Collector.write("[room db]", CopyDB.class, e, "copy county db file: catch exception");
            countyDbFailed = true;
            throw new RuntimeException("copyDBToRam exception");
        }
    }

    /**
     * 写入Room校验用的identity_hash
     */
    private void writeIdentityHash(Context context, String dbFileName, int dbVersion) {
        // Opening through ValidOpenHelper sets the file's user version to dbVersion; because
        // onCreate and onUpgrade are empty, a differing version changes no tables. The helper
        // resolves the bare file name through the context's database path.
        ValidOpenHelper openHelper = new ValidOpenHelper(context, dbFileName, dbVersion);
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        // Creates the table Room reads its identity hash from, then writes row id 42, the fixed id
        // Room uses for that row; INSERT OR REPLACE keeps one row even if the asset already had
        // one.
        writableDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");

        String dbHash = "";
        // Picks the expected hash by file name; these are the same four names the copy methods
        // pass in.
        if ("dataDB.58".equals(dbFileName)) {
            dbHash = dataDbHash;
        } else if ("areaDB.58".equals(dbFileName)) {
            dbHash = areaDbHash;
        } else if ("countyDB.58".equals(dbFileName)) {
            dbHash = countyDbHash;
        } else if ("townDB.58".equals(dbFileName)) {
            dbHash = townDbHash;
        }

        writableDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + dbHash + "\")");

        openHelper.close();
    }

    /**
     * A file is valid only when it exists, opens, carries the expected identity hash and its key
     * table has more rows than the threshold. Any exception while opening or querying, such as a
     * missing table, is logged and yields false, which makes the caller copy the asset again.
     */
    private boolean isDbFileValid(Context context, File dbFile, String dbFileName, int dbVersion) {
        if (!dbFile.exists()) {
            return false;
        }

        // getWritableDatabase also stamps dbVersion on the file. With SQLiteOpenHelper's default
        // onDowngrade, a file whose version is higher than dbVersion makes the open throw, which
        // ends as invalid.
        ValidOpenHelper openHelper = new ValidOpenHelper(context, dbFileName, dbVersion);

        boolean isValid = false;
        // 非identity_hash校验
        int queryCount = -1;
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();

            String dbHash = "";
            if ("dataDB.58".equals(dbFileName)) {
                dbHash = dataDbHash;
            } else if ("areaDB.58".equals(dbFileName)) {
                dbHash = areaDbHash;
            } else if ("countyDB.58".equals(dbFileName)) {
                dbHash = countyDbHash;
            } else if ("townDB.58".equals(dbFileName)) {
                dbHash = townDbHash;
            }

            // identity_hash校验
            if (!isIdentityHashMatch(writableDatabase, dbHash)) {
                return false;
            }

            //各个db大于多少条数据才算可用
            int access = 400;

            if ("dataDB.58".equals(dbFileName)) {
                cursor = writableDatabase.rawQuery("select count(*) from city", null);
            } else if ("areaDB.58".equals(dbFileName)) {
                cursor = writableDatabase.rawQuery("select count(*) from area", null);
            } else {
                if ("countyDB.58".equals(dbFileName)) {
                    cursor = writableDatabase.rawQuery("select count(*) from county", null);
                } else if ("townDB.58".equals(dbFileName)) {
                    cursor = writableDatabase.rawQuery("select count(*) from town_version", null);
                }
                // Applies to every name other than data and area. An unknown name leaves cursor
                // null and queryCount at -1, so it can never be valid.
                access = 1;
            }
            if (cursor != null) {
                // count(*) always yields exactly one row, so moveToFirst lands on the count.
                cursor.moveToFirst();
                queryCount = cursor.getInt(0);
            }

            if (queryCount > access) {
                isValid = true;
            }

        } catch (Exception e) {
            LOGGER.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            openHelper.close();
        }

        return isValid;
    }

    /**
     * 判断identity_hash是否有效
     */
    private boolean isIdentityHashMatch(SQLiteDatabase db, String dbHash) {
        // Returns false when the master table is absent, row 42 is missing, its value is null or
        // empty, or the value differs from dbHash.
        boolean isHaveMasterTable = false;
        String identityHashValue = null;
        isHaveMasterTable = hasRoomMasterTable(db);
        if (isHaveMasterTable) {
            Cursor sqlCursor = db.rawQuery("SELECT identity_hash FROM " + "room_master_table" + " WHERE id = " + 42 + " LIMIT 1", null);
            try {
                if (sqlCursor.moveToFirst()) {
                    identityHashValue = sqlCursor.getString(0);
                }
            } finally {
                sqlCursor.close();
            }
        }

        return !TextUtils.isEmpty(identityHashValue) && identityHashValue.equals(dbHash);
    }

    /**
     * Check if a table exists in the database.
     */
    private boolean hasRoomMasterTable(SQLiteDatabase db) {
        // A matching sqlite_master row yields the constant 1, so any row means the table exists.
        // Errors while reading count as absent, and the cursor is closed either way.
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name='room_master_table'", null);
        try {
            boolean result = false;
            try {
                result = cursor.moveToFirst() && cursor.getInt(0) != 0;
            } catch (Exception e) {
                LOGGER.e(e);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    private boolean isDataDbFailed() {
        return dataDbFailed;
    }

    private boolean isAreaDbFailed() {
        return areaDbFailed;
    }

    private boolean isCountyDbFailed() {
        return countyDbFailed;
    }

    private boolean isTownDbFailed() {
        return townDbFailed;
    }

    /**
     * Deletes only the main database file under dataDir; called from copyDatabases after that
     * file's copy failed.
     */
    private void deleteDataDb() {
        File pathFile = new File(dataDir + File.separator + databasesDir + "dataDB.58");
        if (pathFile.exists()) {
            pathFile.delete();
        }
    }

    private void deleteAreaDb() {
        File pathFile = new File(dataDir + File.separator + databasesDir + "areaDB.58");
        if (pathFile.exists()) {
            pathFile.delete();
        }
    }

    private void deleteCountyDb() {
        File pathFile = new File(dataDir + File.separator + databasesDir + "countyDB.58");
        if (pathFile.exists()) {
            pathFile.delete();
        }
    }

    private void deleteTownDb() {
        File pathFile = new File(dataDir + File.separator + databasesDir + "townDB.58");
        if (pathFile.exists()) {
            pathFile.delete();
        }
    }

    /**
     * 将assets目录下的文件拷贝到指定目录
     */
    private void copyAssetToFile(Context context, String assetFilepath, String destFilepath) throws IOException {
        // The asset path is relative to the app assets, combining the db folder with the file
        // name.
        InputStream inputStream = context.getAssets().open(assetFilepath);
        ReadableByteChannel readableByteChannel = Channels.newChannel(inputStream);

        File dbFile = new File(destFilepath);
        if (dbFile.exists()) {
            // SQLiteDatabase.deleteDatabase also removes the journal, WAL and shared-memory files,
            // so old side files are not paired with the new copy.
            SQLiteDatabase.deleteDatabase(dbFile);
        }

        FileOutputStream fileOutputStream = new FileOutputStream(dbFile);
        FileChannel fileChannel = fileOutputStream.getChannel();
        // Any IOException from opening or copying propagates to the calling copy method, which
        // sets its failure flag.
        ChannelCopyUtil.copyChannel(readableByteChannel, fileChannel);
    }

    /**
     * Helper used only to open these files. The empty onCreate and onUpgrade mean opening never
     * builds or migrates a schema and only records the version number.
     */
    private static class ValidOpenHelper extends SQLiteOpenHelper {
        public ValidOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
