/*
 * Converts request and response bodies between strings and UTF-8 bytes, and builds the JSON object
 * of device features sent for a smart id. encode gathers build, screen, locale, time zone, app
 * version, Android id, location and sensor readings. Every field goes through put, which drops any
 * field the report config's feature list does not name. With no report config or an empty list,
 * all fields are sent; a null context yields "{}".
 */
package com.dortefen.xxzl.deviceid.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dortefen.xxzl.deviceid.config.ConfigStore;
import com.dortefen.xxzl.deviceid.config.ReportSection;
import com.dortefen.xxzl.deviceid.info.LocationUtils;
import com.dortefen.xxzl.deviceid.sensor.SensorCollector;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text encoding of request and response bodies, and the device features sent for a smart id.
 */
public class Encoder {

    public byte[] encodeBody(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    public String decodeBody(byte[] body) {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The device features as JSON text. When the report config names features (rep_fd), only
     * those are sent; without such a list every one below is.
     */
    public static String encode(Context context) {
        JSONObject features = new JSONObject();
        if (context == null) {
            return features.toString();
        }
        ReportSection report = ConfigStore.getInstance().getReportSection();
        // Deciding this once lets put skip the null check on report: whenever all is false, report
        // is known to be non-null.
        boolean all = report == null || report.getFdList().length == 0;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String appVersion = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup throws, app_version stays "" rather than being left out.
            appVersion = info.versionName;
        } catch (Exception ignored) {
        }
        put(features, report, all, "build_brand", Build.BRAND);
        put(features, report, all, "build_model", Build.MODEL);
        put(features, report, all, "build_manufacturer", Build.MANUFACTURER);
        put(features, report, all, "build_device", Build.DEVICE);
        put(features, report, all, "build_product", Build.PRODUCT);
        put(features, report, all, "build_hardware", Build.HARDWARE);
        put(features, report, all, "build_fingerprint", Build.FINGERPRINT);
        put(features, report, all, "osv", Build.VERSION.RELEASE);
        put(features, report, all, "sdk_int", Build.VERSION.SDK_INT);
        // A 1080 by 2340 display, for example, gives "1080x2340".
        put(features, report, all, "screen", metrics.widthPixels + "x" + metrics.heightPixels);
        put(features, report, all, "language", Locale.getDefault().toString());
        put(features, report, all, "timezone", TimeZone.getDefault().getID());
        put(features, report, all, "app_version", appVersion);
        put(features, report, all, "android_id",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        put(features, report, all, "location", LocationUtils.getLocation());
        JSONObject sensorValues = new JSONObject();
        for (Map.Entry<String, String> entry : SensorCollector.getInstance().getValues().entrySet()) {
            // Every sensor reading is kept inside this object; the feature list filters only
            // sensor_vals as a whole.
            put(sensorValues, null, true, entry.getKey(), entry.getValue());
        }
        put(features, report, all, "sensor_vals", sensorValues);
        return features.toString();
    }

    private static void put(JSONObject json, ReportSection report, boolean all, String name, Object value) {
        if (all || report.containsFeature(name)) {
            try {
                // putOpt skips null values, so a missing Android id or location leaves its key
                // out.
                json.putOpt(name, value);
            } catch (JSONException ignored) {
            }
        }
    }
}
