/*
 * Collects device and locale facts as strings: the default locale's language and country, the
 * brand, the SIM operator code, name and country, the WebView user agent, the Android ID, and the
 * screen width, height and density. Every getter wraps its lookup in a catch of Throwable, logs
 * the error through LogUtil2 and returns an empty string instead, so failures never reach the
 * caller.
 */
package com.dortefen.town.supportor.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.dortefen.town.supportor.log.LogUtil2;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public class DeviceInfoUtils2 {

    public static String getLanguage() {
        try {
            // This is the language code of the default locale at call time, such as "en"; it
            // changes if the default locale is changed.
            return Locale.getDefault().getLanguage();
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getCountry() {
        try {
            // The result is empty for a locale that names only a language.
            return Locale.getDefault().getCountry();
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getBrand() {
        try {
            return Build.BRAND;
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getSimOperatorName(Context context) {
        try {
            // With no telephony service, getSystemService gives null and the code falls back to an
            // empty operator code.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm != null ? tm.getSimOperator() : "";
            // A fixed set of operator codes is mapped to display names: three codes share one name
            // and two others each have their own. Any other code, including an empty one, is
            // returned unchanged.
            if (!"46000".equals(operator) && !"46002".equals(operator) && !"46007".equals(operator)) {
                return "46001".equals(operator) ? "中国联通" : ("46003".equals(operator) ? "中国电信" : operator);
            } else {
                return "中国移动";
            }
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the raw numeric operator code, without the name mapping done by
            // getSimOperatorName.
            return tm != null ? tm.getSimOperator() : "";
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getSimCountryIso(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the country of the SIM's provider as a lowercase two-letter ISO code, or
            // empty when it is unknown.
            return tm != null ? tm.getSimCountryIso() : "";
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        try {
            // Builds the default user agent WebView would send for this context; UserAgentUtils
            // caches this result.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            LogUtil2.error(e);
        }
        return "";
    }

    /**
     * 获取AndroidId
     *
     * @param context ctx
     * @return androidId
     */
    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable th) {
            LogUtil2.error(th);
        }
        return "";
    }

    /**
     * 获取设备宽度
     *
     * @param context ctx
     * @return string
     */
    @NotNull
    public static String getScreenWidthString(Context context) {
        try {
            // Sizes come from the current resources, so width and height follow the current
            // orientation; appending "" turns the number into text.
            return context.getResources().getDisplayMetrics().widthPixels + "";
        } catch (Throwable th) {
            LogUtil2.error(th);
        }
        return "";
    }

    /**
     * 获取设备高度
     *
     * @param context ctx
     * @return string
     */
    @NotNull
    public static String getScreenHeightString(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels + "";
        } catch (Throwable th) {
            LogUtil2.error(th);
        }
        return "";
    }

    /**
     * 获取设备密度
     *
     * @param context ctx
     * @return string
     */
    @NotNull
    public static String getScreenDensityString(Context context) {
        try {
            // density is a float, so the text keeps its fraction, such as "2.75" or "3.0".
            return context.getResources().getDisplayMetrics().density + "";
        } catch (Throwable th) {
            LogUtil2.error(th);
        }
        return "";
    }
}
