/*
 * Builds Android Uri objects from drawable resource ids or from strings, logging and returning
 * null instead of failing when a string cannot become a Uri.
 */
package com.dortefen.share.utils.fresco;

import android.net.Uri;

import androidx.annotation.DrawableRes;

import com.dortefen.share.api.ShareLogger;

/**
 * @function:  URL构建类
 */

public final class UriUtil {

    private static final String TAG = "UriUtil";

    /**
     * The result uses the res scheme with the resource id as its path, a form Fresco's pipeline
     * loads as a local resource.
     */
    public static Uri parseUriFromResId(@DrawableRes int resId) {
        return new Uri.Builder().scheme("res").path(String.valueOf(resId)).build();
    }

    public static Uri parseUri(String uriAsString) {
        if (uriAsString == null) {
            ShareLogger.error(TAG,"UriUtil:parseUri,uriAsString is null");
            return null;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(uriAsString);
        } catch (Exception e) {
            ShareLogger.error(TAG,"UriUtil:parseUri",e);
        }
        return uri;
    }
}
