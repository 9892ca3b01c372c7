/*
 * Serves typed reads and writes of one shared preferences file across processes through a content
 * provider, with a nested proxy as the client side. Each proxy call first checks a static flag
 * that only this provider's onCreate sets. When the flag is set, the caller is in the provider's
 * process and uses the preferences directly; otherwise it sends a query, update or delete to the
 * resolver with a path naming the type. The provider hands a request to a registered dispatcher
 * when the selection string matches its id, and otherwise reads or writes the file, answering
 * reads with a one-column cursor.
 */
package com.dortefen.commons.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;

import java.util.HashMap;

/**
 * Shares the "wuba_shareParams" preferences across processes. Registered dispatchers,
 * selected by the selection string, can take over queries and updates.
 */
public class PublicPreferencesProvider extends ContentProvider {
    /**
     * Content authority built from the package name; the nested proxy and getBaseUri both form
     * their URIs from it.
     */
    public static final String AUTHORITY = WubaSettingCommon.PACKAGE_NAME + ".android.provider.sharedparams";
    public static final String PRE_NAME = "wuba_shareParams";

    /**
     * Maps the four typed paths to codes 1 to 4, which query and update switch on; any other path
     * matches NO_MATCH.
     */
    private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static fields exist per process, so this becomes true only in the process where the system
     * created this provider; the proxy reads it to skip the resolver there.
     */
    private static boolean sInSameProcess = false;
    /**
     * Dispatchers keyed by the id that callers pass as the selection; filled only through
     * registerProviderDispatcher in this process.
     */
    private static HashMap<String, PreferencesProviderDispatcher> sProviderDispatcher;

    static {
        sURIMatcher.addURI(AUTHORITY, "boolean", 1);
        sURIMatcher.addURI(AUTHORITY, "int", 2);
        sURIMatcher.addURI(AUTHORITY, "long", 3);
        sURIMatcher.addURI(AUTHORITY, "string", 4);
        sProviderDispatcher = new HashMap<>();
    }

    @Override
    public boolean onCreate() {
        sInSameProcess = true;
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A non-empty selection that names a registered dispatcher takes over the whole query, and
        // its cursor is returned as is; the proxy always passes a null selection, so its reads
        // never reach a dispatcher.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            LOGGER.d("ContentProvider", "hit dispatcher impl:" + selection);
            return dispatcher.doOnPreferencesQuery(selectionArgs);
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        // Single column named value, which the proxy reads back by name.
        MatrixCursor result = new MatrixCursor(new String[]{"value"});
        Object[] value = new Object[1];
        // selectionArgs must hold the key at index 0 and the default as text at index 1; a null or
        // short array throws inside this try, and the query returns null.
        try {
            switch (sURIMatcher.match(uri)) {
                case 1:
                    boolean defaultParam = Boolean.parseBoolean(selectionArgs[1]);
                    boolean aBoolean = sharedPreferences.getBoolean(selectionArgs[0], defaultParam);
                    // Booleans travel as 1 or 0 because a cursor has no boolean type; the proxy
                    // maps any non-zero value back to true.
                    value[0] = aBoolean ? 1 : 0;
                    break;
                case 2:
                    int defaultParamInt;
                    try {
                        // An unparsable default falls back to 0; for example the args {"count",
                        // "abc"} read count with default 0.
                        defaultParamInt = Integer.parseInt(selectionArgs[1]);
                    } catch (Exception e) {
                        defaultParamInt = 0;
                    }

                    value[0] = sharedPreferences.getInt(selectionArgs[0], defaultParamInt);
                    break;
                case 3:

                    long defaultParamLong;
                    try {
                        // Same fallback to 0 as the int case when the default text does not parse.
                        defaultParamLong = Long.parseLong(selectionArgs[1]);
                    } catch (Exception e) {
                        defaultParamLong = 0L;
                    }

                    value[0] = sharedPreferences.getLong(selectionArgs[0], defaultParamLong);
                    break;
                case 4:
                    // The default passes through as a string, so a null default yields a null cell
                    // when the key is absent.
                    value[0] = sharedPreferences.getString(selectionArgs[0], selectionArgs[1]);
                    break;
                default:
                    // A path outside the four types yields no cursor rather than an empty one.
                    return null;
            }

            result.addRow(value);
        } catch (Exception e) {
            return null;
        }

        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Mirrors query: a matched dispatcher receives the selection args and 1 is reported
        // without touching the file.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionArgs);
            return 1;
        }
        SharedPreferences.Editor editor = getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit();
        // The proxy puts the key under key and the typed value under value.
        String key = values.getAsString("key");
        // An unmatched path falls through with no put, so the apply below commits nothing, yet 1
        // is still returned.
        switch (sURIMatcher.match(uri)) {
            case 1:
                editor.putBoolean(key, values.getAsBoolean("value"));
                break;
            case 2:
                editor.putInt(key, values.getAsInteger("value"));
                break;
            case 3:
                editor.putLong(key, values.getAsLong("value"));
                break;
            case 4:
                editor.putString(key, values.getAsString("value"));
        }

        // apply updates memory at once and writes to disk asynchronously, so the returned 1 does
        // not mean the value is on disk.
        editor.apply();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A matched dispatcher receives the delete through the same update callback that update
        // uses.
        PreferencesProviderDispatcher dispatcher = getDispatcher(selection);
        if (dispatcher != null) {
            dispatcher.doOnPreferencesUpdate(selectionArgs);
            return 1;
        }
        // The URI is not matched here; only selectionArgs[0], the key, is used, so any path under
        // the authority removes it.
        getContext().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().remove(selectionArgs[0]).apply();
        return 1;
    }

    private static PreferencesProviderDispatcher getDispatcher(String id) {
        // Null or empty ids never match, so requests without a selection always go to the
        // preferences file.
        if (!TextUtils.isEmpty(id)) {
            PreferencesProviderDispatcher dispatcher = sProviderDispatcher.get(id);
            if (dispatcher != null) {
                return dispatcher;
            }
        }
        return null;
    }

    static class PublicPreferencesProviderProxy {
        private static final String TAG = "PublicPreferencesProviderProxy";
        private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY + "/");

        static void saveString(Context context, String key, String defValue) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            // In the provider's process the file is written directly and the resolver is skipped.
            if (PublicPreferencesProvider.sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putString(key, defValue).apply();
                LOGGER.d(TAG, "same-process; saveString");
                return;
            }
            // The string path makes the provider's matcher choose code 4; key and value are the
            // ContentValues names that update reads.
            Uri uri = Uri.withAppendedPath(BASE_URI, "string");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", defValue);

            try {
                // A null selection means no dispatcher can claim this write; failures are only
                // logged.
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                LOGGER.e(TAG, "saveString-err", e);
            }
        }

        /**
         * Same flow as saveString, using the int path and an int value.
         */
        static void saveInt(Context context, String key, int defValue) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putInt(key, defValue).apply();
                LOGGER.d(TAG, "same-process; saveInt");
                return;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "int");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", defValue);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                LOGGER.e(TAG, "saveInt-err", e);
            }
        }

        /**
         * Same flow as saveString, using the long path and a long value.
         */
        static void saveLong(Context context, String key, long defValue) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putLong(key, defValue).apply();
                LOGGER.d(TAG, "same-process; saveLong");
                return;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "long");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", defValue);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                LOGGER.e(TAG, "saveLong-err", e);
            }
        }

        /**
         * Same flow as saveString, using the boolean path; the provider stores the boolean
         * directly.
         */
        static void saveBoolean(Context context, String key, boolean defValue) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, defValue).apply();
                LOGGER.d(TAG, "same-process; saveBoolean");
                return;
            }
            Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", defValue);
            try {
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                LOGGER.e(TAG, "saveBoolean-err", e);
            }
        }

        /**
         * Returns the stored value, or defValue when the key is empty, the query fails or it
         * returns no row.
         */
        static String getString(Context context, String key, String defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
            }
            Cursor cursor = null;
            try {
                Uri uri = Uri.withAppendedPath(BASE_URI, "string");
                // The default goes in as the second argument so the provider applies it; for
                // example {"city", "bj"} returns bj while city is unset.
                String[] selectArgs = new String[]{key, defValue};
                cursor = context.getContentResolver().query(uri, null, null, selectArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
                // Any error is reported to the crash manager and falls through to return defValue
                // once the cursor is closed.
                CatchUICrashManager.getInstance().sendToBugly(e);
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static int getInt(Context context, String key, int defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
            }
            Cursor cursor = null;
            try {
                Uri uri = Uri.withAppendedPath(BASE_URI, "int");
                // The default is sent as text, so 5 becomes "5", and the provider parses it back
                // to 5.
                String[] selectArgs = new String[]{key, String.valueOf(defValue)};
                cursor = context.getContentResolver().query(uri, null, null, selectArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
                CatchUICrashManager.getInstance().sendToBugly(e);
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static long getLong(Context context, String key, long defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
            }
            Cursor cursor = null;
            try {
                Uri uri = Uri.withAppendedPath(BASE_URI, "long");
                String[] selectArgs = new String[]{key, String.valueOf(defValue)};
                cursor = context.getContentResolver().query(uri, null, null, selectArgs, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
                CatchUICrashManager.getInstance().sendToBugly(e);
            } finally {
                closeQuietly(cursor);
            }
            return defValue;
        }

        static boolean getBoolean(Context context, String key, boolean defValue) {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            // In-process reads go straight to the file, with a recovery path for a value stored
            // under another type.
            if (PublicPreferencesProvider.sInSameProcess) {
                SharedPreferences sharedPreferences = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
                boolean result;
                try {
                    // getBoolean throws a ClassCastException when the key holds a non-boolean
                    // value.
                    result = sharedPreferences.getBoolean(key, defValue);
                } catch (Throwable e) {
                    // The value may have been stored as a string; convert it and store it again as a boolean
                    String string = null;
                    try {
                        string = sharedPreferences.getString(key, null);
                    } catch (Throwable e2) {
                        CatchUICrashManager.getInstance().sendToBugly(e);
                    }
                    result = defValue;
                    if (string != null) {
                        // Boolean.parseBoolean yields true only for "true" in any letter case, so
                        // "yes" becomes false; if the value is not a string either, the default is
                        // used.
                        result = Boolean.parseBoolean(string);
                    }
                    // The entry is rewritten as a boolean so later reads succeed; both calls take
                    // their in-process branch because the flag is already set.
                    remove(context, key);
                    saveBoolean(context, key, result);
                }
                return result;
            }

            boolean result;
            Cursor cursor = null;
            try {
                Uri uri = Uri.withAppendedPath(BASE_URI, "boolean");
                String[] selectArgs = new String[]{key, String.valueOf(defValue)};
                cursor = context.getContentResolver().query(uri, null, null, selectArgs, null);
                // Set before the row check so that a null or empty cursor yields the default.
                result = defValue;
                if (cursor != null && cursor.moveToFirst()) {
                    // Decodes the provider's 1 or 0 encoding.
                    return cursor.getInt(cursor.getColumnIndex("value")) != 0;
                }
            } catch (Throwable e) {
                result = defValue;
                CatchUICrashManager.getInstance().sendToBugly(e);
            } finally {
                closeQuietly(cursor);
            }
            return result;
        }

        static void remove(Context context, String key) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (PublicPreferencesProvider.sInSameProcess) {
                LOGGER.d(TAG, "same-process; remove");
                context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE).edit().remove(key).apply();
                return;
            }
            try {
                // delete ignores the path, so the base URI is enough; the key travels in
                // selectionArgs[0], and the null selection bypasses dispatchers.
                context.getContentResolver().delete(BASE_URI, null, new String[]{key});
            } catch (Throwable e) {
                LOGGER.e(TAG, "remove-err", e);
            }
        }

        /**
         * Close errors are logged at debug level and swallowed, so they cannot replace a read
         * result.
         */
        private static void closeQuietly(Cursor cursor) {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                LOGGER.d(TAG, "close cursor quietly", e);
            }
        }
    }

    /**
     * Registering an id that already exists replaces its dispatcher; the provider sees only
     * dispatchers registered in its own process.
     */
    public static void registerProviderDispatcher(String id, PreferencesProviderDispatcher dispatcher) {
        if (sProviderDispatcher != null) {
            sProviderDispatcher.put(id, dispatcher);
        }
    }

    /**
     * Builds the same base URI as the proxy's BASE_URI.
     */
    public static Uri getBaseUri() {
        if (AUTHORITY == null) {
            throw new RuntimeException("Don't have init PublicPreferencesProvider in Application");
        }
        return Uri.parse("content://" + AUTHORITY + "/");
    }
}
