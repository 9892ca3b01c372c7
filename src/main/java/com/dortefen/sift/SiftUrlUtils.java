package com.dortefen.sift;

import android.net.Uri;

/**
 * Turns a list page's url into the url of its filter data: the same path and parameters, asking
 * for the filter information instead of the list (action=getFilterInfo).
 */
public class SiftUrlUtils {
    private static final String ACTION_KEY = "action";
    private static final String ACTION_FILTER = "getFilterInfo";

    public static Uri parseUrl(String localUrl) {
        return Uri.parse(localUrl == null ? "" : localUrl);
    }

    public static String toFilterUrl(Uri listUri) {
        Uri.Builder builder = listUri.buildUpon().clearQuery();
        for (String name : listUri.getQueryParameterNames()) {
            if (!ACTION_KEY.equals(name)) {
                builder.appendQueryParameter(name, listUri.getQueryParameter(name));
            }
        }
        builder.appendQueryParameter(ACTION_KEY, ACTION_FILTER);
        return builder.build().toString();
    }
}
