// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
package io.requery.android.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/** The calls the app makes, handed to an android.database.sqlite.SQLiteDatabase. */
public final class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private final android.database.sqlite.SQLiteDatabase db;
    /** Functions of loaded extensions that take several arguments (see Extensions). */
    private final java.util.Set<String> functions = new java.util.HashSet<>();

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Registers an extension's function: Android takes one argument, the call's arguments joined by commas. */
    void addFunction(String name, java.util.function.UnaryOperator<String> function) {
        db.setCustomScalarFunction(name, function);
        functions.add(name);
    }

    private String sql(String sql) {
        return sql == null || functions.isEmpty() ? sql : Extensions.joinArguments(sql, functions);
    }

    public String getPath() {
        return db.getPath();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql(sql), null);
    }

    public Cursor query(String sql, Object[] bindArgs) {
        String[] args = null;
        if (bindArgs != null && bindArgs.length > 0) {
            args = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                // Unlike requery, which binds numbers as numbers, this stub binds each argument as
                // its String.valueOf text through rawQuery, and null stays null.
                args[i] = bindArgs[i] == null ? null : String.valueOf(bindArgs[i]);
            }
        }
        return db.rawQuery(sql(sql), args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, sql(selection), selectionArgs, groupBy, having, sql(orderBy));
    }

    public void execSQL(String sql) {
        db.execSQL(sql(sql));
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql(sql), bindArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    /**
     * Unlike requery's native extensions, a multi-argument extension call in whereClause reaches
     * the one-argument function unchanged, because update and delete skip the rewrite in sql().
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }
}
