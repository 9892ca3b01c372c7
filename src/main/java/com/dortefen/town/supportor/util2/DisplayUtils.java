/*
 * Converts dp and sp sizes to pixels, finds drawables by name, reads screen and status-bar sizes,
 * and rewrites http(s) image URLs with size query parameters. resizeImageUrl builds the new
 * parameters and hands them to appendImageParams, which rebuilds the query so the new values
 * replace old ones with the same name.
 */
package com.dortefen.town.supportor.util2;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.dortefen.commons.picture.fresco.utils.UriUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DisplayUtils {

    public static int dpToPx(@NonNull Context context, @FloatRange(from = 0.0) float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative sizes: 10 dp at
        // density 2.75 is 27.5, and adding 0.5 gives 28 px.
        return (int) (dp * density + 0.5f);
    }

    protected final int spToPx(@NonNull Context context, @FloatRange(from = 0.0) float sp) {
        // scaledDensity includes the user's font-size setting, so sp sizes grow with it. Unlike
        // the other helpers, this is an instance method.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    public static int getDrawableResId(Context context, String drawableName) {
        try {
            // getIdentifier returns 0 when no drawable has that name, the same value this method
            // returns when the lookup throws.
            return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Uri getDrawableUri(Context context, String drawableName) {
        try {
            return UriUtil.parseUriFromResId(DisplayUtils.getDrawableResId(context, drawableName));
        } catch (Exception e) {
            return null;
        }
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        // Looks up the platform's own dimen resource; if it does not exist, the height is reported
        // as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static String resizeImageUrl(@NonNull String sourceUrl, int width, int height, boolean crop) {
        final Uri uri = Uri.parse(sourceUrl);
        final String scheme = uri.getScheme();
        // Relative strings, content or file URIs and any other scheme come back unchanged; only
        // http and https get size parameters.
        if (!"http".equalsIgnoreCase(scheme)
                && !"https".equalsIgnoreCase(scheme)) {
            return sourceUrl;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("w", Integer.toString(width));
        params.put("h", Integer.toString(height));
        if (crop) {
            // When crop is false, no crop parameter is added, but one already in the URL is kept.
            params.put("crop", "1");
        }

        final Uri resizedUri = appendImageParams(uri, params);
        return resizedUri.toString();
    }

    private static Uri appendImageParams(Uri uri, Map<String, String> newParams) {
        // The query is cleared and rebuilt: old parameters not named in newParams are copied
        // first, then the new ones are added. For example, "?w=10&q=80" resized to 200 by 100
        // keeps q=80 and gets w=200 and h=100 in place of w=10.
        final Uri.Builder builder = uri.buildUpon().clearQuery();
        final Set<String> paramNames = uri.getQueryParameterNames();
        for (String name : paramNames) {
            if (!newParams.containsKey(name)) {
                // getQueryParameter returns only the first value, so a name repeated in the old
                // query is kept just once.
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }
        for (Map.Entry<String, String> newParam : newParams.entrySet()) {
            builder.appendQueryParameter(newParam.getKey(), newParam.getValue());
        }
        return builder.build();
    }
}
