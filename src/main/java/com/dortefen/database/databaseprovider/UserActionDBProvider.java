/*
 * Exposes one SQLite database of user history, cache and draft tables through Android's content
 * provider interface, with every table addressed by a URI path under a single authority. Each of
 * insert, delete, update and query looks up the incoming URI in the shared static UriMatcher,
 * picks a table name from the resulting code, and throws IllegalArgumentException for any code its
 * switch does not list. All of them get the connection from the synchronized getDatabase, which
 * opens it lazily on first use and afterwards returns the cached mDatabase. applyBatch runs the
 * framework batch inside one transaction on that same connection. The inner helper class creates
 * the tables on first open and, on a version change, either patches them in place or drops and
 * rebuilds them.
 */
package com.dortefen.database.databaseprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseConfig;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The URI codes and column lists are static and shared; the open connection and its helper are
 * per-instance fields, and mDatabase is only ever assigned getDatabase's result or null.
 */
public final class UserActionDBProvider extends ContentProvider {
    /**
     * Every path in the static block is registered under this authority, so a URI with any other
     * authority matches no code and each data method throws for it.
     */
    public static final String AUTHORITY = DatabaseConfig.AuthorityHolder.AUTHORITY;

    /**
     * Cached open connection. It is null until the first getDatabase call and is reused after that
     * by every method, including the operations run inside applyBatch, so they all share its
     * transaction.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Helper that owns the schema. It is built inside getDatabase just before the first open
     * attempt.
     */
    private UserActionDbHelper mOpenHelper;

    /**
     * Drops the cached connection reference so the next getDatabase call opens the database again;
     * the connection object itself is not closed here.
     */
    private void checkDB() {
        if (mDatabase != null) {
            mDatabase = null;
        }
    }

    /**
     * Opening is deferred: this only resets the cached reference and reports success, so the
     * database file is first opened by the first data call, not when the provider starts.
     */
    @Override
    public boolean onCreate() {
        checkDB();
        return true;
    }

    /**
     * Returns the shared connection and opens it on the first call. Because the method is
     * synchronized, two threads making the first call cannot both build a helper. If
     * getWritableDatabase throws SQLiteException, the file is opened or created directly in
     * private mode, closed again, and the helper is asked once more; a second failure is not
     * caught and reaches the caller.
     */
    private synchronized SQLiteDatabase getDatabase(final Context context) {

        if (mDatabase != null) {
            return mDatabase;
        }

        // The helper is built with getContext(), while the context argument is used only on the
        // retry path below.
        mOpenHelper = new UserActionDbHelper(getContext());

        try {
            mDatabase = mOpenHelper.getWritableDatabase();
        } catch (SQLiteException ex) {

            // Opening failed: make sure the database file can be opened, then retry.
            context.openOrCreateDatabase("cc.58", Context.MODE_PRIVATE, null).close();

            // The retry goes back through the helper rather than keeping the directly opened
            // handle. The file name used above must match the one passed to the helper's
            // constructor.
            mDatabase = mOpenHelper.getWritableDatabase();
        }

        return mDatabase;
    }

    /**
     * Expected columns of the browse table, checked by addMissingColumns during migration. Any
     * name missing from an existing table is added as a TEXT column, whatever type the create
     * statement gives it. The id primary key is not listed, so it is never added this way.
     */
    public static final String[] BROWSE_COLUMNS = {
            "updatetime",
            "systetime",
            "infoid",
            "phonenum",
            "telNumber",
            "telLen",
            "type",
            "smsnum",
            "catename",
            "username",
            "localname",
            "title",
            "weburl",
            "key",
            "ispic",
            "pic_url",
            "left_keyword",
            "right_keyword",
            "native_action",
            "sourcetype",
            "extradata"
    };

    /**
     * Expected sift columns for migration, under the same TEXT-only rule. Example: an older sift
     * table without cache_data gets "ALTER TABLE sift ADD COLUMN cache_data TEXT" and no other
     * change.
     */
    public static final String[] SIFT_COLUMNS = {
            "systetime",
            "key",
            "weburl",
            "catename",
            "localname",
            "updatetime",
            "title",
            "showsift",
            "meta_action",
            "cache_data"
    };

    /**
     * Expected recent_foot columns for migration. migrateTables runs the create statement first,
     * so a missing table is created in full and this list then finds nothing to add.
     */
    public static final String[] RECENT_FOOT_COLUMNS = {
            "listkey",
            "pagetype",
            "listname",
            "cateid",
            "url",
            "recovery",
            "showsift",
            "showpublish",
            "action",
            "partner",
            "updatetime",
            "sync"
    };

    /**
     * Column list for recent_sift. migrateTables drops and recreates that table instead of
     * patching it, so this array is never passed to addMissingColumns.
     */
    public static final String[] RECENT_SIFT_COLUMNS = {
            "id",
            "listkey",
            "title",
            "content",
            "url",
            "updatetime",
            "sync",
            "params",
            "filter_params",
            "sub_params",
            "cate_name",
            "cateid",
            "city_dir",
            "meta_action",
            "details_json",
            "is_updated",
            "is_new_filter"
    };
    /**
     * Columns of center_im rows; they match its create statement apart from the id key.
     * addMissingColumns does not use this list.
     */
    public static final String[] CENTER_IM_COLUMNS = {
            "msgid",
            "name",
            "content",
            "time"
    };
    /**
     * Same four columns for center_house; the two tables share a layout but are reached through
     * separate URIs.
     */
    public static final String[] CENTER_HOUSE_COLUMNS = {
            "msgid",
            "name",
            "content",
            "time"
    };
    /**
     * Expected dial columns for migration. The create statement declares localname, key and
     * is_new_dial as integer, but any of them added through this list becomes TEXT.
     */
    public static final String[] DIAL_COLUMNS = {
            "updatetime",
            "infoid",
            "phonenum",
            "telNumber",
            "telLen",
            "type",
            "smsnum",
            "catename",
            "localname",
            "title",
            "username",
            "weburl",
            "ispic",
            "systetime",
            "key",
            "is_new_dial",
            "native_action",
            "sourcetype"
    };
    /**
     * Expected ad columns for migration; an ad table that already has all of them is left
     * untouched.
     */
    public static final String[] AD_COLUMNS = {
            "version",
            "type",
            "city",
            "img_url",
            "text",
            "content",
            "template",
            "pos",
            "adid",
            "begin_date",
            "end_date",
            "statistics",
            "pvid"
    };

    /*
     * Constants used by the Uri matcher to choose an action based on the
     * pattern of the incoming URI. The comment names the matched path.
     */
    // browse/single
    private static final int BROWSE_SINGLE = 1;

    // sift/single
    private static final int SIFT_SINGLE = 2;

    // browse
    private static final int BROWSE_HISTORY_TABLE = 3;

    // browse/batch
    private static final int BROWSE_HISTORY_BATCH = 4;

    // sift
    private static final int SIFT_HISTORY_TABLE = 5;

    // sift/batch
    private static final int SIFT_HISTORY_BATCH = 6;

    // browse/infoid
    private static final int BROWSE_HISTORY_INFOID = 7;
    // browse/key
    private static final int BROWSE_HISTORY_KEY = 8;

    // sift/key
    private static final int SIFT_HISTORY_KEY = 9;

    // dial/single
    private static final int DIAL_SINGLE = 10;
    // dial
    private static final int DIAL_HISTORY_TABLE = 11;
    // dial/batch
    private static final int DIAL_HISTORY_BATCH = 12;
    // dial/infoid
    private static final int DIAL_HISTORY_INFOID = 13;
    // dial/key
    private static final int DIAL_HISTORY_KEY = 14;

    // recent/foot
    private final static int RECENT_FOOT_TABLE = 15;

    // recent/sift
    private final static int RECENT_SIFT_TABLE = 16;

    // htmlcache
    private static final int HTML_CACHE = 17;

    // ad
    private static final int AD_TABLE = 18;

    // recruit/single
    private static final int RECRUIT_SINGLE = 20;
    // recruit
    private static final int RECRUIT_TABLE = 21;
    // recruit/batch
    private static final int RECRUIT_HISTORY_BATCH = 22;
    // recruit/infoid
    private static final int RECRUIT_HISTORY_INFOID = 23;
    // recruit/key
    private static final int RECRUIT_HISTORY_KEY = 24;

    // persistent/key
    private static final int PERSISTENT_KEY = 25;

    // initdata
    private static final int INITDATA = 26;

    // draft
    private static final int PUBLISH_DRAFT = 27;

    // draft/cateid
    private static final int PUBLISH_DRAFT_CATEID = 28;

    // publishHistory
    private static final int PUBLISH_HISTORY = 29;

    // publishHistory/id
    private static final int PUBLISH_HISTORY_ID = 30;

    // centerim
    private static final int CENTER_IM = 31;

    // centerim/id
    private static final int CENTER_IM_ID = 32;

    // centerhouse
    private static final int CENTER_HOUSE = 33;

    // centerhouse/id
    private static final int CENTER_HOUSE_ID = 34;
    // dial/all
    private static final int DIAL_HISTORY_ALL = 35;
    // browse/all
    private static final int BROWSE_HISTORY_ALL = 36;


    // Defines an object to contain the definitions of the service URIs and the
    // URI match constants
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    /*
     * Initializes meaningful URI values for the service
     */
    static {
        // Codes are matched on the whole path, so browse and browse/single are separate codes. A
        // URI with a row id appended, such as the one insert returns, matches none of these paths.
        sURIMatcher.addURI(AUTHORITY, "browse", BROWSE_HISTORY_TABLE);
        sURIMatcher.addURI(AUTHORITY, "browse/single", BROWSE_SINGLE);
        sURIMatcher.addURI(AUTHORITY, "browse/key", BROWSE_HISTORY_KEY);
        sURIMatcher.addURI(AUTHORITY, "browse/infoid", BROWSE_HISTORY_INFOID);
        sURIMatcher.addURI(AUTHORITY, "browse/batch", BROWSE_HISTORY_BATCH);

        sURIMatcher.addURI(AUTHORITY, "sift", SIFT_HISTORY_TABLE);
        sURIMatcher.addURI(AUTHORITY, "sift/single", SIFT_SINGLE);
        sURIMatcher.addURI(AUTHORITY, "sift/batch", SIFT_HISTORY_BATCH);
        sURIMatcher.addURI(AUTHORITY, "sift/key", SIFT_HISTORY_KEY);

        sURIMatcher.addURI(AUTHORITY, "dial", DIAL_HISTORY_TABLE);
        sURIMatcher.addURI(AUTHORITY, "dial/single", DIAL_SINGLE);
        sURIMatcher.addURI(AUTHORITY, "dial/key", DIAL_HISTORY_KEY);
        sURIMatcher.addURI(AUTHORITY, "dial/infoid", DIAL_HISTORY_INFOID);
        sURIMatcher.addURI(AUTHORITY, "dial/batch", DIAL_HISTORY_BATCH);
        sURIMatcher.addURI(AUTHORITY, "dial/all", DIAL_HISTORY_ALL);

        // browse/all is registered apart from the other browse paths; of the four data methods,
        // only delete handles its code.
        sURIMatcher.addURI(AUTHORITY, "browse/all", BROWSE_HISTORY_ALL);

        sURIMatcher.addURI(AUTHORITY, "recruit/single", RECRUIT_SINGLE);
        sURIMatcher.addURI(AUTHORITY, "recruit", RECRUIT_TABLE);
        sURIMatcher.addURI(AUTHORITY, "recruit/key", RECRUIT_HISTORY_KEY);
        sURIMatcher.addURI(AUTHORITY, "recruit/infoid", RECRUIT_HISTORY_INFOID);
        sURIMatcher.addURI(AUTHORITY, "recruit/batch", RECRUIT_HISTORY_BATCH);

        // persistent/key is the only path for the persistent table, and insert, delete, update and
        // query all accept it.
        sURIMatcher.addURI(AUTHORITY, "persistent/key", PERSISTENT_KEY);

        sURIMatcher.addURI(AUTHORITY, "recent/foot", RECENT_FOOT_TABLE);
        sURIMatcher.addURI(AUTHORITY, "recent/sift", RECENT_SIFT_TABLE);
        sURIMatcher.addURI(AUTHORITY, "htmlcache", HTML_CACHE);
        sURIMatcher.addURI(AUTHORITY, "ad", AD_TABLE);
        // Inserting to this URI only opens the database
        sURIMatcher.addURI(AUTHORITY, "initdata", INITDATA);

        // Plain draft is accepted by insert and query; draft/cateid is what delete, update and
        // query use.
        sURIMatcher.addURI(AUTHORITY, "draft", PUBLISH_DRAFT);
        sURIMatcher.addURI(AUTHORITY, "draft/cateid", PUBLISH_DRAFT_CATEID);
        sURIMatcher.addURI(AUTHORITY, "publishHistory", PUBLISH_HISTORY);
        sURIMatcher.addURI(AUTHORITY, "publishHistory/id", PUBLISH_HISTORY_ID);
        sURIMatcher.addURI(AUTHORITY, "centerim", CENTER_IM);
        sURIMatcher.addURI(AUTHORITY, "centerim/id", CENTER_IM_ID);
        sURIMatcher.addURI(AUTHORITY, "centerhouse", CENTER_HOUSE);
        sURIMatcher.addURI(AUTHORITY, "centerhouse/id", CENTER_HOUSE_ID);
    }


    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        // Building a new ContentValues means the insert runs on this method's own instance, and
        // null values become an empty set instead of a null argument.
        ContentValues insertValues = new ContentValues();
        if (values != null) {
            insertValues = new ContentValues(values);
        }

        String table;
        switch (sURIMatcher.match(uri)) {
            case BROWSE_HISTORY_TABLE:
                table = "browse";
                break;
            case SIFT_HISTORY_TABLE:
                table = "sift";
                break;
            case DIAL_HISTORY_TABLE:
                table = "dial";
                break;
            case RECRUIT_TABLE:
                table = "recruit";
                break;
            case PERSISTENT_KEY:
                table = "persistent";
                break;
            case RECENT_FOOT_TABLE:
                table = "recent_foot";
                break;
            case RECENT_SIFT_TABLE:
                table = "recent_sift";
                break;
            case HTML_CACHE:
                table = "html_cache";
                break;
            case AD_TABLE:
                table = "ad";
                break;
            case PUBLISH_DRAFT:
                table = "publish_draft";
                break;
            case PUBLISH_HISTORY:
                table = "publish_history";
                break;
            case CENTER_IM:
                table = "center_im";
                break;
            case CENTER_HOUSE:
                table = "center_house";
                break;
            // initdata forces the lazy open through getDatabase, which may create or upgrade the
            // schema, and writes to no table.
            case INITDATA:
                mDatabase = getDatabase(getContext());
                // only opens the database, no insert is actually done
                return null;
            default:

                // If the URI pattern doesn't match any permitted patterns,
                // throws an exception.
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }

        // The connection is fetched only after the URI has been checked, so an unknown URI throws
        // without opening the database.
        mDatabase = getDatabase(getContext());

        /*
         * Inserts a new row into the database. This method also sends a
         * notification to content observers.
         */
        final long _ID = mDatabase.insert(table, null, insertValues);

        // If the insert succeeded, then the rowID exists.
        if (_ID > 0) {
            // Appends the new row ID to the incoming URI.
            final Uri rowUri = ContentUris.withAppendedId(uri, _ID);

            // Notifies registered observers that a row was inserted
            getContext().getContentResolver().notifyChange(uri, null);

            // Observers of the table URI are notified, not observers of the row URI. Example: an
            // insert through the browse path that gets row id 12 notifies the browse URI and
            // returns the browse URI with /12 appended.
            return rowUri;
        }
        // SQLiteDatabase.insert returns -1 on failure; that case ends here, with no notification
        // sent.
        return null;
    }

    @Override
    public String getType(final Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Deletes rows from the table the URI picks and notifies that URI's observers when at least
     * one row was removed. The plain browse, dial, sift and recruit paths ignore where and
     * whereArgs and remove the oldest rows by systetime. Every other listed path passes the
     * caller's clause straight to SQLite, so a null where deletes every row of that table.
     */
    @Override
    public int delete(final Uri uri, final String where,
                      final String[] whereArgs) {

        // Unlike insert, this opens the database before the URI is checked, so even an unknown URI
        // triggers the open before the exception.
        mDatabase = getDatabase(getContext());

        int count = 0;
        switch (sURIMatcher.match(uri)) {
            // systetime is a text column, so min compares strings, not numbers. Every row holding
            // that smallest value is removed: two rows sharing the minimum are both deleted in one
            // call, and the returned count is 2.
            case BROWSE_HISTORY_TABLE:
                // Drops the oldest row
                count = mDatabase.delete("browse",
                        "systetime = (select min(systetime) from browse)", null);
                break;
            case BROWSE_HISTORY_BATCH:
            // The batch and all paths run the same caller-supplied clause; they differ only in
            // which URI the observers are told about.
            case BROWSE_HISTORY_ALL:
                count = mDatabase.delete("browse",
                        where, whereArgs);
                break;
            case DIAL_HISTORY_TABLE:
                // Drops the oldest row
                count = mDatabase.delete("dial",
                        "systetime = (select min(systetime) from dial)", null);
                break;
            case DIAL_HISTORY_BATCH:
            case DIAL_HISTORY_ALL:
                count = mDatabase.delete("dial", where, whereArgs);
                break;
            case SIFT_HISTORY_TABLE:
                // Drops the oldest row
                count = mDatabase.delete("sift",
                        "systetime = (select min(systetime) from sift)", null);
                break;
            case SIFT_HISTORY_BATCH:
                count = mDatabase.delete("sift",
                        where, whereArgs);
                break;
            case RECRUIT_TABLE:
                // Drops the oldest row
                count = mDatabase
                        .delete("recruit",
                                "systetime = (select min(systetime) from recruit)", null);
                break;
            case RECRUIT_HISTORY_BATCH:
                count = mDatabase.delete("recruit",
                        where, whereArgs);
                break;
            case PERSISTENT_KEY:
                count = mDatabase.delete("persistent", where, whereArgs);
                break;
            case AD_TABLE:
                count = mDatabase.delete("ad", where, whereArgs);
                break;
            case HTML_CACHE:
                count = mDatabase.delete("html_cache", where, whereArgs);
                break;
            case PUBLISH_DRAFT_CATEID:
                count = mDatabase.delete("publish_draft", where, whereArgs);
                break;
            case RECENT_FOOT_TABLE:
                count = mDatabase.delete("recent_foot", where, whereArgs);
                break;
            case RECENT_SIFT_TABLE:
                count = mDatabase.delete("recent_sift", where, whereArgs);
                break;
            case CENTER_IM:
                count = mDatabase.delete("center_im", where, whereArgs);
                break;
            case CENTER_HOUSE:
                count = mDatabase.delete("center_house", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Observers are told nothing when zero rows matched.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);

        }

        return count;
    }

    /**
     * Applies the caller's values and clause to the table the URI picks; a null clause updates
     * every row. Only the single paths and some table-level paths are accepted. The plain browse,
     * sift, dial and recruit paths, and the key, infoid, batch and all paths, throw here.
     */
    @Override
    public int update(final Uri uri, final ContentValues values,
                      final String whereClause, final String[] whereArgs) {
        // As in delete, the database is opened before the URI is validated.
        mDatabase = getDatabase(getContext());

        int count;
        switch (sURIMatcher.match(uri)) {
            case SIFT_SINGLE:
                count = mDatabase.update("sift",
                        values, whereClause, whereArgs);
                break;
            case BROWSE_SINGLE:
                count = mDatabase.update("browse",
                        values, whereClause, whereArgs);
                break;
            case DIAL_SINGLE:
                count = mDatabase.update("dial",
                        values, whereClause, whereArgs);
                break;
            case RECRUIT_SINGLE:
                count = mDatabase.update("recruit",
                        values, whereClause, whereArgs);
                break;
            case PERSISTENT_KEY:
                count = mDatabase.update("persistent",
                        values, whereClause, whereArgs);
                break;
            case AD_TABLE:
                count = mDatabase.update("ad",
                        values, whereClause, whereArgs);
                break;
            case HTML_CACHE:
                count = mDatabase.update("html_cache",
                        values, whereClause, whereArgs);
                break;
            case PUBLISH_DRAFT_CATEID:
                count = mDatabase.update("publish_draft",
                        values, whereClause, whereArgs);
                break;
            case PUBLISH_HISTORY_ID:
                count = mDatabase.update("publish_history",
                        values,
                        whereClause,
                        whereArgs);
                break;
            case RECENT_FOOT_TABLE:
                count = mDatabase.update("recent_foot",
                        values,
                        whereClause,
                        whereArgs);
                break;
            case RECENT_SIFT_TABLE:
                count = mDatabase.update("recent_sift",
                        values,
                        whereClause,
                        whereArgs);
                break;
            case CENTER_IM:
                count = mDatabase.update("center_im",
                        values,
                        whereClause,
                        whereArgs);
                break;
            case CENTER_HOUSE:
                count = mDatabase.update("center_house",
                        values,
                        whereClause,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // If the update succeeded, notify a change and return the number of
        // updated rows.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);

        }

        return count;
    }

    /**
     * Resolves the URI to a table and runs the caller's projection, selection, arguments and sort
     * on it through SQLiteQueryBuilder, with no grouping. The key and infoid paths select the same
     * table as the plain path; any filtering comes only from the caller's selection.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection,
                        final String selection, final String[] selectionArgs,
                        final String sortOrder) {
        String table;
        // Constructs a new query builder and sets its table name
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        /*
         * Choose the table to query based on the code returned
         * for the incoming URI.
         */
        switch (sURIMatcher.match(uri)) {

            case PERSISTENT_KEY:
                table = "persistent";
                break;
            case BROWSE_HISTORY_INFOID:
            case BROWSE_HISTORY_KEY:
                table = "browse";
                break;
            case BROWSE_HISTORY_TABLE:
                table = "browse";
                break;
            case DIAL_HISTORY_INFOID:
            case DIAL_HISTORY_KEY:
                table = "dial";
                break;
            case DIAL_HISTORY_TABLE:
                table = "dial";
                break;
            case SIFT_HISTORY_TABLE:
                table = "sift";
                break;
            case SIFT_HISTORY_KEY:
                table = "sift";
                break;
            case RECRUIT_HISTORY_INFOID:
            case RECRUIT_HISTORY_KEY:
                table = "recruit";
                break;
            case RECRUIT_TABLE:
                table = "recruit";
                break;
            case RECENT_FOOT_TABLE:
                table = "recent_foot";
                break;
            case RECENT_SIFT_TABLE:
                table = "recent_sift";
                break;
            case AD_TABLE:
                table = "ad";
                break;
            case HTML_CACHE:
                table = "html_cache";
                break;
            case PUBLISH_DRAFT:
            case PUBLISH_DRAFT_CATEID:
                table = "publish_draft";
                break;
            case PUBLISH_HISTORY:
                table = "publish_history";
                break;
            case CENTER_IM:
                table = "center_im";
                break;
            case CENTER_HOUSE:
                table = "center_house";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The table name comes only from the switch, so a caller cannot name a table through the
        // URI.
        qb.setTables(table);

        // If no sort order is specified, uses the default
        String orderBy;
        // An empty sort string is treated like null, which leaves row order to SQLite.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = null;
        } else {
            // Otherwise, uses the incoming sort order
            orderBy = sortOrder;
        }

        // The connection is opened only after the URI has passed the switch.
        mDatabase = getDatabase(getContext());

        final Cursor c = qb.query(mDatabase, projection, selection,
                selectionArgs, null, null, orderBy);

        // Tells the Cursor what URI to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor is returned open, and closing it is the caller's job.
        return c;
    }

    /**
     * Runs every operation inside one transaction on the shared connection. The inherited
     * applyBatch calls this provider's insert, update or delete for each operation, and each call
     * gets the same cached mDatabase, so their writes join this transaction. If any operation
     * throws, setTransactionSuccessful is skipped, endTransaction in the finally block rolls back
     * all writes, and the exception reaches the caller.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        mDatabase = getDatabase(getContext());
        mDatabase.beginTransaction();
        try {
            final ContentProviderResult[] results = super
                    .applyBatch(operations);
            // This must run after every operation has succeeded. Marking success any earlier would
            // let endTransaction commit a partial batch if a later operation threw.
            mDatabase.setTransactionSuccessful();

            return results;
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * Schema owner for the provider's database. It creates all thirteen tables on first open and,
     * on upgrade, either patches the existing tables or drops and rebuilds them.
     */
    private final class UserActionDbHelper extends CacheDbHelper {

        private static final String TAG = "UserActionDBProvider";

        protected UserActionDbHelper(final Context context) {
            // Passes the same database file name used by getDatabase's retry, no cursor factory,
            // and schema version 89. onUpgrade's threshold of 70 uses this same version numbering.
            super(context, "cc.58", null, 89);
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {

            LOGGER.d(TAG, "UserAcitonDB  version = " + db.getVersion());

            try {
                createBrowseTable(db);
                createSiftTable(db);
                createDialTable(db);
                createRecruitTable(db);
                createPersistentTable(db);
                createRecentFootTable(db);
                createRecentSiftTable(db);
                createAdTable(db);
                createHtmlCacheTable(db);
                createPublishDraftTable(db);
                createPublishHistoryTable(db);
                createCenterImTable(db);
                createCenterHouseTable(db);
            } catch (SQLiteDatabaseCorruptException e) {
                handleCorruptDatabase();
            }
            insertDeviceUuid(db);

        }

        /**
         * Stores a new random UUID under the key device_uuid. It inserts a row without checking
         * for an existing one; ensureDeviceUuid is the checked form used during migration.
         */
        private void insertDeviceUuid(final SQLiteDatabase db) {
            ContentValues cv = new ContentValues();
            cv.put("persistent_key", "device_uuid");
            final String uuid = UUID.randomUUID().toString();
            cv.put("persistent_value", uuid);
            db.insert("persistent", null, cv);
        }

        /**
         * Every create method uses "create table if not exists". Calling one on an existing table
         * keeps its rows and leaves its columns unchanged; only addMissingColumns adds columns.
         */
        private void createBrowseTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "browse"
                    + " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text,"
                    + " telNumber text, telLen text,"
                    + " type text, smsnum text, catename text, username text, localname text, title text, weburl text,"
                    + " ispic text, systetime text, key integer, pic_url text, left_keyword text,"
                    + " right_keyword text, native_action text, sourcetype text, extradata text );";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                // A failed create is logged with the table definition and swallowed, so the
                // calling method carries on with the next table.
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);

            }
        }

        private void createSiftTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "sift"
                    + " (id integer primary key autoincrement, key integer, updatetime text, weburl text,"
                    + " catename text, title text, systetime text, localname text, showsift text,"
                    + " meta_action text, cache_data text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createDialTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "dial"
                    + " (id integer primary key autoincrement, updatetime text, infoid text, phonenum text,"
                    + " telNumber text, telLen text, type text, smsnum text, catename text,"
                    + " localname integer, title text, username text, weburl text, ispic text,"
                    + " systetime text, key integer, is_new_dial integer, native_action text,"
                    + " sourcetype text );";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createAdTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "ad"
                    + " (id integer primary key autoincrement, pos text, template text, version text,"
                    + " type text, city text, img_url text, text text, adid text, content text,"
                    + " begin_date text, end_date text, statistics text, pvid text );";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createHtmlCacheTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "html_cache"
                    + " (id integer primary key autoincrement, url_key text, type text, url text,"
                    + " utps text, visit_time text, cache_time text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createPublishDraftTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "publish_draft"
                    + " (id integer primary key autoincrement, cateid text, time text, data text,"
                    + " albumimage text, cameraimage text, cameradir text, networkimage text,"
                    + " voice text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        /**
         * publish_history names its key _id, unlike the id used by the other tables.
         */
        private void createPublishHistoryTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "publish_history"
                    + " (_id integer primary key autoincrement, cateid text, data text, time text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;
            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        /**
         * action is declared nvarchar; SQLite accepts that type name and gives the column text
         * affinity.
         */
        private void createRecentFootTable(final SQLiteDatabase db) {
            final String tableDef = "recent_foot"
                    + " (id integer primary key autoincrement, listkey text, pagetype text,"
                    + " listname text, cateid text, url text, recovery integer, showsift integer,"
                    + " showpublish integer, action nvarchar, partner integer, updatetime text,"
                    + " sync text );";
            final String createStatement = "create table if not exists " + tableDef;
            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + tableDef, e);
            }
        }

        private void createRecentSiftTable(final SQLiteDatabase db) {
            final String tableDef = "recent_sift"
                    + " (id integer primary key autoincrement, listkey text, title text, content text,"
                    + " url text, updatetime text, sync text, params text, filter_params text,"
                    + " sub_params text, cate_name text, cateid text, city_dir text, meta_action text,"
                    + " details_json text, is_updated integer, is_new_filter integer );";
            final String createStatement = "create table if not exists " + tableDef;

            try {
                db.execSQL(createStatement);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + tableDef, e);
            }
        }

        private void createRecruitTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "recruit"
                    + " (id integer primary key autoincrement, updatetime text, systetime text,"
                    + " action text, catename text, hottype text, listname text, parentname text,"
                    + " parenturl text, url text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;

            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        /**
         * persistent is a key/value table. Its schema does not make persistent_key unique, so
         * keeping a single device_uuid row depends on ensureDeviceUuid checking before it inserts.
         */
        private void createPersistentTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "persistent"
                    + " (persistent_id integer primary key autoincrement, persistent_key text,"
                    + " persistent_value text);";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;

            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createCenterImTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "center_im"
                    + " (id integer primary key autoincrement, msgid text, name text, content text,"
                    + " time text );";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;

            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        private void createCenterHouseTable(final SQLiteDatabase db) {
            final String TABLE_DEF = "center_house"
                    + " (id integer primary key autoincrement, msgid text, name text, content text,"
                    + " time text );";
            final String CREATE_STATEMENT = "create table if not exists " + TABLE_DEF;

            try {
                db.execSQL(CREATE_STATEMENT);
            } catch (SQLException e) {
                LOGGER.e(TAG, "create table failed! sql --> "
                        + TABLE_DEF, e);
            }
        }

        /**
         * Always drops seven tables that this helper never creates, then chooses by the old
         * version. Below 70 everything is rebuilt; otherwise the tables are migrated in place,
         * with a full rebuild if migration throws. Example: an upgrade from 65 rebuilds, while an
         * upgrade from 85 migrates and rebuilds only if an ALTER or query fails.
         */
        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                              final int currentVersion) {

            LOGGER.d(TAG, "newVersion = " + currentVersion);
            LOGGER.d(TAG, "oldVersion = " + oldVersion);

            db.execSQL(buildDropTableSql("city"));
            db.execSQL(buildDropTableSql("area"));
            db.execSQL(buildDropTableSql("county"));
            db.execSQL(buildDropTableSql("county_version"));
            db.execSQL(buildDropTableSql("town_a"));
            db.execSQL(buildDropTableSql("town_b"));
            db.execSQL(buildDropTableSql("town_version"));

            if (oldVersion < 70) {
                recreateAllTables(db);
            } else {
                try {
                    migrateTables(db);
                } catch (Exception ex) {
                    // The fallback catches any Exception from migration. The rebuild drops the
                    // listed tables with their rows, so columns already added by a partly
                    // completed migration are dropped with them.
                    recreateAllTables(db);

                }
            }

        }

        /**
         * Reads the table's current column names by querying with the selection "0", which matches
         * no rows but still returns the column metadata. It then issues one ALTER TABLE ADD COLUMN
         * for each expected name that is absent. Example: a browse table with every BROWSE_COLUMNS
         * name except extradata gets only "ALTER TABLE browse ADD COLUMN extradata TEXT". A
         * failing query or ALTER throws out to onUpgrade's fallback.
         */
        private void addMissingColumns(final SQLiteDatabase db, final String table,
                                       final String[] expectedColumns) {
            Cursor cursor = db.query(table, null, "0", null, null, null, null);
            String[] actualColumns = null;
            try {
                actualColumns = cursor.getColumnNames();
            } finally {
                cursor.close();
            }
            // Missing names are collected first and altered only afterwards, once the cursor has
            // been closed.
            final ArrayList<String> missingColumns = new ArrayList<String>();
            for (String column : expectedColumns) {
                if (!containsColumn(actualColumns, column)) {
                    missingColumns.add(column);
                }
            }
            for (String column : missingColumns) {
                db.execSQL(buildAddColumnSql(table, column));
            }
        }

        /**
         * Uses an exact, case-sensitive comparison. A null array counts as containing nothing, so
         * in that case every expected column would be added.
         */
        private boolean containsColumn(final String[] columns, final String column) {
            if (columns == null) {
                return false;
            }
            for (String item : columns) {
                if (item.equals(column)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Drops recent, top_ad and recent_sift, so recent_sift loses its rows and returns with the
         * current layout. Other tables are created only if they are absent. Then browse, sift,
         * recent_foot, dial and ad get any missing columns, and a device UUID is added only if
         * none exists. The creates must run before addMissingColumns, which queries each table and
         * would throw on a missing one.
         */
        private void migrateTables(final SQLiteDatabase db) {
            db.execSQL(buildDropTableSql("recent"));
            db.execSQL(buildDropTableSql("top_ad"));
            db.execSQL(buildDropTableSql("recent_sift"));

            createDialTable(db);
            createRecruitTable(db);
            createPersistentTable(db);
            createRecentFootTable(db);
            createRecentSiftTable(db);
            createCenterImTable(db);
            createCenterHouseTable(db);
            createHtmlCacheTable(db);
            createAdTable(db);
            createPublishDraftTable(db);
            createPublishHistoryTable(db);
            createRecentSiftTable(db);

            addMissingColumns(db, "browse", BROWSE_COLUMNS);

            addMissingColumns(db, "sift", SIFT_COLUMNS);

            addMissingColumns(db, "recent_foot", RECENT_FOOT_COLUMNS);

            addMissingColumns(db, "dial", DIAL_COLUMNS);

            addMissingColumns(db, "ad", AD_COLUMNS);

            ensureDeviceUuid(db);
        }

        /**
         * Drops the listed tables and calls onCreate, which recreates all thirteen and inserts a
         * new device UUID. Because persistent is in the list, the old identifier is lost and a
         * single new UUID row replaces it. ad, publish_history, center_im and center_house are not
         * in the list, so they keep their rows, since onCreate only creates tables that are
         * missing.
         */
        private void recreateAllTables(final SQLiteDatabase db) {
            String[] tables = {
                    "browse",
                    "dial",
                    "sift",
                    "subscribe",
                    "recent",
                    "recruit",
                    "persistent",
                    "recent_sift",
                    "recent_foot",
                    "html_cache",
                    "publish_draft"
            };
            for (String table : tables) {
                db.execSQL(buildDropTableSql(table));
            }
            // onCreate runs on the same handle that was passed into onUpgrade, so the rebuilt
            // tables are created during this same upgrade call.
            onCreate(db);
        }

        /**
         * Every added column gets the TEXT type. The table and column names are joined unquoted,
         * so they must be plain identifiers like those in the column arrays.
         */
        public String buildAddColumnSql(final String tableName, final String columnName) {
            return "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " TEXT";
        }

        /**
         * IF EXISTS turns dropping a table that was never created into a no-op, which the upgrade
         * drop lists rely on for tables that may be missing.
         */
        public String buildDropTableSql(final String tableName) {
            return "DROP TABLE IF EXISTS " + tableName;
        }

        /**
         * Looks up device_uuid and inserts a new UUID only when the lookup finds no row, so an
         * existing identifier survives migration. A null cursor is treated the same as finding no
         * row.
         */
        private void ensureDeviceUuid(final SQLiteDatabase db) {
            Cursor cursor = db.query("persistent",
                    new String[]{"persistent_value"},
                    "persistent_key==?",
                    new String[]{"device_uuid"},
                    null,
                    null,
                    null);
            try {
                if (cursor == null || !cursor.moveToFirst()) {
                    insertDeviceUuid(db);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

}
