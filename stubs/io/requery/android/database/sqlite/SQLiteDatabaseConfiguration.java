// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
// Android's SQLite loads no native extension: the functions of the customExtensions are given by Extensions.
package io.requery.android.database.sqlite;

import java.util.ArrayList;
import java.util.List;

public final class SQLiteDatabaseConfiguration {
    public final String path;
    public int openFlags;
    public final List<SQLiteCustomExtension> customExtensions = new ArrayList<>();

    public SQLiteDatabaseConfiguration(String path, int openFlags) {
        this.path = path;
        this.openFlags = openFlags;
    }
}
