// Stand-in for requery's sqlite-android (io.requery, which no registry serves here), over Android's own SQLite.
package io.requery.android.database.sqlite;

/** A native SQLite extension to load: its library path and entry point. */
public final class SQLiteCustomExtension {
    public final String path;
    public final String entryPoint;

    public SQLiteCustomExtension(String path, String entryPoint) {
        this.path = path;
        this.entryPoint = entryPoint;
    }
}
