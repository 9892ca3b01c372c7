/*
 * Every call passes through enabled(). It lets everything through when init saw a non-release
 * build; otherwise it logs only while the FORCE_PRINT switch reads on. tag() then picks the
 * explicit tag, the provider's tag or a fixed default. init sets the build flag and gives the
 * switch manager a storage backed by the initializer.
 */
package com.dortefen.commons.wlog;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.wlog.switcher.WLogSwitcherKey;
import com.dortefen.commons.wlog.switcher.WLogSwitcherManager;
import com.dortefen.commons.wlog.switcher.atom.WLogSwitcher;
import com.dortefen.commons.wlog.switcher.storage.proxy.IWLogSwitcherStorage;
import com.dortefen.commons.wlog.tag.TagProviderFactory;

/**
 * The app's log: written to logcat in debug builds, and in release builds only while the
 * force-print switch is on. A line without a tag gets its caller's position as tag.
 */
public final class WLog {
    /**
     * Volatile, so the value init sets is seen by loggers on other threads. It is false until init
     * runs, so logging is on before then.
     */
    private static volatile boolean sRelease = false;

    private WLog() {
    }

    public static void init(final WLogInitializer initializer) {
        sRelease = initializer.isRelease();
        // This adapter drops the boolean that storageSave returns.
        WLogSwitcherManager.getInstance().registerStorage(new IWLogSwitcherStorage() {
            @Override
            public boolean get(String key) {
                return initializer.storageGet(key);
            }

            @Override
            public void save(String key, boolean value) {
                initializer.storageSave(key, value);
            }
        });
        if (!sRelease) {
            WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.GATE).turnOn();
        }
    }

    static boolean enabled() {
        if (!sRelease) {
            return true;
        }
        // A missing switch counts as off.
        WLogSwitcher force = WLogSwitcherManager.getInstance().getSwitcher(WLogSwitcherKey.FORCE_PRINT);
        return force != null && force.state();
    }

    private static String tag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        String provided = TagProviderFactory.getInstance().provider().tag();
        // An empty answer from the provider falls back to a fixed default tag.
        return TextUtils.isEmpty(provided) ? "wuba" : provided;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled()) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String format, Object... args) {
        // String.format runs only when logging is on, so the formatting cost is skipped otherwise.
        if (enabled()) {
            Log.d(tag(tag), String.format(format, args));
        }
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled()) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled()) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        // The cast picks e(String, String); a bare null would also fit e(String, Throwable).
        e((String) null, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled()) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(Throwable tr) {
        e(null, tr);
    }

    public static void e(String tag, Throwable tr) {
        if (enabled()) {
            // The message is empty; the throwable's stack trace carries the content.
            Log.e(tag(tag), "", tr);
        }
    }
}
