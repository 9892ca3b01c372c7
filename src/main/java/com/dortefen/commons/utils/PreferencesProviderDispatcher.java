package com.dortefen.commons.utils;

import android.database.MatrixCursor;

/** Answers PublicPreferencesProvider queries and updates for one selection id. */
public interface PreferencesProviderDispatcher {
    MatrixCursor doOnPreferencesQuery(String[] selectionArgs);

    void doOnPreferencesUpdate(String[] selectionArgs);
}
