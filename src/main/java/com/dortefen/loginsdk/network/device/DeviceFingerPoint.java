/*
 * Computes a device fingerprint once, then keeps it in a volatile field and in the loginsdk_device
 * preferences, so later calls return the stored value. init only warms this cache.
 */
package com.dortefen.loginsdk.network.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.dortefen.loginsdk.login.LoginConfig;

import java.security.MessageDigest;

/**
 * A stable device fingerprint sent with passport requests: a hash of the Android id and the
 * device model, made once and kept in preferences.
 */
public class DeviceFingerPoint {
    private static final String PREFS = "loginsdk_device";
    private static final String KEY = "finger_point";
    private static volatile String sFingerPoint;

    public static void init() {
        getFingerPoint();
    }

    public static String getFingerPoint() {
        if (sFingerPoint != null) {
            return sFingerPoint;
        }
        Context context = LoginConfig.appContext;
        if (context == null) {
            // Without an app context, the empty string is returned and nothing is cached, so a
            // later call can still compute the value.
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY, null);
        if (saved == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The input joins the Android id, manufacturer, model and build fingerprint with "|";
            // a null Android id enters as the text "null".
            saved = sha256(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
            prefs.edit().putString(KEY, saved).apply();
        }
        sFingerPoint = saved;
        return saved;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 32 digest bytes becomes two hex digits, giving 64 characters in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the decimal hashCode of the input is returned instead.
            return String.valueOf(text.hashCode());
        }
    }
}
