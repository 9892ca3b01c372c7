package com.dortefen.database.databaseprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The open helper of the user-action database; subclasses own the schema. */
abstract class CacheDbHelper extends SQLiteOpenHelper {
    private final Context mContext;
    private final String mName;

    protected CacheDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    /** A corrupt file is deleted, so the next open creates the database afresh. */
    protected void handleCorruptDatabase() {
        mContext.deleteDatabase(mName);
    }
}
