/*
 * Decides whether the device's location service is on, reading the location mode setting from
 * KitKat onward and the allowed-providers list on earlier versions.
 */
package com.dortefen.android.hybrid.action.location;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 地理位置配置工具类
 */
final class LocationUtils {

    // 判断位置是否已开启
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return true;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else { // 4.4 以前的判断方式
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Any non-empty provider list counts as enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
