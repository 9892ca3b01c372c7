/*
 * Turns a Uri into a file path string. File Uris give their path, and content Uris are looked up
 * in the DATA column. Any other scheme, a null context or a failed lookup falls back to
 * uri.getPath().
 */
package com.dortefen.android.web.webview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把file://或content://的Uri转换成文件路径
 */
final class UriPathResolver {

    private UriPathResolver() {
    }

    static String getPath(Context context, Uri uri) {
        // A null Uri gives "", not null.
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme()) && context != null) {
            Cursor cursor = null;
            try {
                // Only the first row's first column is read. Any exception is swallowed, so the
                // code falls through to the getPath fallback.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
