/*
 * Detects whether the device runs MIUI by checking for the ro.miui.ui.version.name property, and
 * stores the verdict in a persistent key-value store so later calls read it back instead of
 * detecting again. On Android O and later the property is read through SystemProperties via
 * reflection; older versions parse build.prop under the system root directory.
 */
package com.dortefen.commons.grant;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

public class MIUIUtils {

    private static final String SP_MIUI_KEY = "isMIUI";
    // 判断MIUI的关键prop
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * A null context returns false without reading or writing the cache.
     */
    public static boolean isMIUI(Context context) {
        if (context == null) {
            return false;
        }
        KvCache.KvCacheEngine sp = RxDataManager.getInstance()
                .createSPPersistent("com.dortefen.def_sp_file");

        // A stored answer skips detection entirely; the false default only applies if the key
        // disappears between the two calls.
        if (sp.containSync(SP_MIUI_KEY)) {
            return sp.getBooleanSync(SP_MIUI_KEY, false);
        }

        boolean isMIUI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The empty-string default means a missing property or a failed reflective call both
            // count as not MIUI.
            isMIUI = !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, ""));
        } else {
            Properties prop = new Properties();
            try {
                LOGGER.e("MIUIUtils", "directory:" + Environment.getRootDirectory());
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            } catch (IOException e) {
                LOGGER.e("MIUIUtils", "load build.prop error", e);
                // Returning here skips caching, so a failed load is retried on the next call.
                return false;
            } catch (Exception e) {
                //加载build.prop出现异常，则返回false
                LOGGER.e("MIUIUtils", "load build.prop error", e);
                return false;
            }
            // Only the presence of the key matters here, so an empty value still counts as MIUI,
            // unlike the branch above.
            isMIUI = (prop.getProperty(KEY_MIUI_VERSION_NAME) != null);
        }

        LOGGER.e("MIUIUtils", "isMIUI:" + isMIUI);
        sp.putBooleanSync(SP_MIUI_KEY, isMIUI);
        return isMIUI;
    }


    /**
     * SystemProperties.get is static, so the class passed as receiver is ignored; any failure,
     * such as the class or method being absent, yields defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class, String.class});
            String value = (String) method.invoke(spClz, new Object[]{propName, defaultValue});
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

}
