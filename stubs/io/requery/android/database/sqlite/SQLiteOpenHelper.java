// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
package io.requery.android.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import io.requery.android.database.DatabaseErrorHandler;

/** Opens (creating if needed) one database file and runs onCreate / onUpgrade / onDowngrade. */
public abstract class SQLiteOpenHelper {
    private final Context context;
    private final String name;
    private final int version;
    /** Kept for the caller; Android's SQLite handles corruption itself here. */
    private final DatabaseErrorHandler errorHandler;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, CursorFactory factory, int version,
                            DatabaseErrorHandler errorHandler) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.context = context;
        this.name = name;
        this.version = version;
        this.errorHandler = errorHandler;
    }

    public String getDatabaseName() {
        return name;
    }

    /** The settings the database is opened with; subclasses may add to them. */
    protected SQLiteDatabaseConfiguration createConfiguration(String path, int openFlags) {
        return new SQLiteDatabaseConfiguration(path, openFlags);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }

    public SQLiteDatabase getWritableDatabase() {
        return open();
    }

    public SQLiteDatabase getReadableDatabase() {
        // Unlike requery, which falls back to a read-only open when the writable open fails, this
        // stub opens read-write just as getWritableDatabase does.
        return open();
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    private synchronized SQLiteDatabase open() {
        if (database != null && database.isOpen()) {
            return database;
        }
        String path = name == null ? ":memory:" : context.getDatabasePath(name).getPath();
        SQLiteDatabaseConfiguration config = createConfiguration(path,
                SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
        SQLiteDatabase db = new SQLiteDatabase(
                android.database.sqlite.SQLiteDatabase.openDatabase(config.path, null, config.openFlags));
        for (SQLiteCustomExtension extension : config.customExtensions) {
            Extensions.load(db, extension);
        }
        int current = db.getVersion();
        if (current != version) {
            db.beginTransaction();
            try {
                if (current == 0) {
                    onCreate(db);
                } else if (current > version) {
                    onDowngrade(db, current, version);
                } else {
                    onUpgrade(db, current, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // Unlike requery, no onConfigure or onOpen hook runs around the version check, as this
        // stub declares neither.
        database = db;
        return db;
    }
}
