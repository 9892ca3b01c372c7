/*
 * Display and resource helpers: dp and sp to pixel conversion, screen and status-bar sizes,
 * drawable lookup by name, and rewriting image URLs with size query parameters. resizeImageUrl
 * builds the w, h and optional crop parameters, and appendResizeParams merges them into the URL's
 * existing query. Each method except sp2px is static.
 */
package com.dortefen.star.client.map.appinfo;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.dortefen.commons.picture.fresco.utils.UriUtil;

import java.util.HashMap;
import java.util.Map;

public class DensityUtils {
    public static int dp2px(@NonNull Context context, @FloatRange(from = 0.0) float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative input, so 10dp
        // at density 2.75 gives 27.5 + 0.5, which is 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Unlike the other helpers this is a protected final instance method, so it can only be called
     * from a DensityUtils instance or subclass.
     */
    protected final int sp2px(@NonNull Context context, @FloatRange(from = 0.0) float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    @NonNull
    public static String getPlaceholderUri() {
        // Builds a res: URI whose path is the placeholder drawable's numeric resource id.
        return new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.app_default_image_placeholder))
                .build()
                .toString();
    }

    public static int getDrawableResId(Context context, String name) {
        try {
            // getIdentifier returns 0 when no drawable has that name, and any exception is also
            // mapped to 0.
            return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            return 0;
        }
    }

    public static Uri getDrawableUri(Context context, String name) {
        try {
            // An unknown name passes id 0 on to UriUtil; an exception anywhere gives null.
            int res = getDrawableResId(context, name);
            return UriUtil.parseUriFromResId(res);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        int result = 0;
        // Reads the platform's status_bar_height dimension and falls back to 0 when that resource
        // is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    public static int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    public static int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     *
     * @param url 更改大小的URL
     * @param width 宽
     * @param height 高
     * @param crop 是否裁剪
     * @return 更改大小后的URL
     */
    public static String resizeImageUrl(@NonNull String url, int width, int height,boolean crop){
        Uri uri = Uri.parse(url);
        // URLs that are not http or https, such as file or res ones, are returned unchanged.
        if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())){
            return url;
        }

        // Kept in a HashMap, so the order of w, h and crop in the result is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("w", Integer.toString(width));
        params.put("h", Integer.toString(height));
        if (crop){
            params.put("crop", "1");
        }
        return appendResizeParams(uri, params).toString();
    }

    /**
     * 更改URL大小时的参数
     * @param uri uri
     * @param params 参数
     * @return uri
     */
    private static Uri appendResizeParams(Uri uri, Map<String, String> params) {
        // 去掉原始 query 中可能存在的同名参数，并保留其他参数
        Uri.Builder builder = uri.buildUpon().clearQuery();
        // Existing parameters not named in params are kept. For "a.jpg?w=10&q=80" resized to
        // 100x50 with crop, q=80 stays, w=10 is dropped, and w=100, h=50 and crop=1 are appended.
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                // getQueryParameter returns only the first value, so a repeated kept parameter
                // like q=1&q=2 shrinks to q=1.
                builder.appendQueryParameter(name, uri.getQueryParameter(name));
            }
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }
}
