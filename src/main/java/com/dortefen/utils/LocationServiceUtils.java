/*
 * Reports whether device location is switched on, reading the system secure settings.
 */
package com.dortefen.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

public class LocationServiceUtils {

    /**
     * 判断传击中的位置服务是否开启
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 19 the LOCATION_MODE setting decides: any value except off counts as on, and a
        // missing setting is also treated as on. Earlier versions count location as on when the
        // list of allowed providers is non-empty.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                LOGGER.e(e);
                return true;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
