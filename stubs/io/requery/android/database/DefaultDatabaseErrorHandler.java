// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
package io.requery.android.database;

import java.io.File;

import io.requery.android.database.sqlite.SQLiteDatabase;

/** On corruption, deletes the database file so that the next open starts anew. */
public class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    @Override
    public void onCorruption(SQLiteDatabase database) {
        String path = database.getPath();
        database.close();
        if (path != null && !":memory:".equals(path)) {
            new File(path).delete();
        }
    }
}
