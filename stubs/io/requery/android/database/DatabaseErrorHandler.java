// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
package io.requery.android.database;

import io.requery.android.database.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase database);
}
