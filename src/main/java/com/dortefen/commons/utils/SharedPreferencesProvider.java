/*
 * Serves typed reads and writes of shared preferences through a content provider whose authority
 * and default file name come from init, which must run before requests arrive. Until init runs,
 * the matcher knows no paths, so queries return null and updates commit nothing. Queries carry
 * their key, default and optional file name in the projection, deletes in selectionArgs and
 * updates in ContentValues, so one provider can reach several preference files.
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

public class SharedPreferencesProvider extends ContentProvider {

    private static UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Default file name used when a request names none; empty until init sets it.
     */
    private static String SHARED_NAME = "";

    /**
     * Adds to the static matcher, so each call registers the paths for one more authority, while
     * the last call sets the default name.
     */
    public static void init(String sharaedName, String authority) {
        SHARED_NAME = sharaedName;
        sURIMatcher.addURI(authority, "boolean", 1);
        sURIMatcher.addURI(authority, "int", 2);
        sURIMatcher.addURI(authority, "long", 3);
        sURIMatcher.addURI(authority, "string", 4);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Reads the key, the default value and an optional preferences name from the projection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String sharedName = SHARED_NAME;
        // projection is reused for arguments: [0] key, [1] default as text, [2] optional file
        // name; it must be non-null because its length is read before the try.
        if (projection.length >= 3 && !TextUtils.isEmpty(projection[2])) {
            sharedName = projection[2];
        }
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        MatrixCursor result = new MatrixCursor(new String[]{"value"});
        Object[] value = new Object[1];
        try {
            boolean defaultParam;
            int defaultParamInt;
            long defaultParamLong;
            switch (sURIMatcher.match(uri)) {
                case 1:
                    defaultParam = Boolean.parseBoolean(projection[1]);
                    boolean aBoolean = sharedPreferences.getBoolean(projection[0], defaultParam);
                    // Booleans are stored in the value column as 1 or 0.
                    if (aBoolean) {
                        value[0] = 1;
                    } else {
                        value[0] = 0;
                    }
                    break;
                case 2:
                    try {
                        // An unparsable default becomes 0; for example {"n", "x"} reads n with
                        // default 0.
                        defaultParamInt = Integer.parseInt(projection[1]);
                    } catch (Exception e) {
                        defaultParamInt = 0;
                    }

                    value[0] = sharedPreferences.getInt(projection[0], defaultParamInt);
                    break;
                case 3:
                    try {
                        defaultParamLong = Long.parseLong(projection[1]);
                    } catch (Exception e) {
                        defaultParamLong = 0;
                    }

                    value[0] = sharedPreferences.getLong(projection[0], defaultParamLong);
                    break;
                case 4:
                    value[0] = sharedPreferences.getString(projection[0], projection[1]);
                    break;
                default:
                    // Unmatched paths, which include every path before init, return null.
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String sharedName = SHARED_NAME;
        // selectionArgs[0] is the key and [1] an optional file name; with {"token"}, token is
        // removed from the default file.
        if (selectionArgs.length >= 2 && !TextUtils.isEmpty(selectionArgs[1])) {
            sharedName = selectionArgs[1];
        }
        SharedPreferences.Editor editor = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();
        editor.remove(selectionArgs[0]);
        editor.apply();
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Here the file name comes from ContentValues under shared_name, and each type reads its
        // value from its own key.
        String sharedName = values.getAsString("shared_name");
        if (TextUtils.isEmpty(sharedName)) {
            sharedName = SHARED_NAME;
        }
        SharedPreferences.Editor editor = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE).edit();
        String key = values.getAsString("key");
        // An unmatched path puts nothing, yet apply still runs and 1 is returned.
        switch (sURIMatcher.match(uri)) {
            case 1:
                editor.putBoolean(key, values.getAsBoolean("value_boolean"));
                break;
            case 2:
                editor.putInt(key, values.getAsInteger("value_int"));
                break;
            case 3:
                editor.putLong(key, values.getAsLong("value_long"));
                break;
            case 4:
                editor.putString(key, values.getAsString("value_string"));
        }

        editor.apply();
        return 1;
    }
}
