/*
 * Static front for the Logger library. init registers a disk adapter and a logcat adapter, and the
 * d, i, e, error and info methods forward to Logger, using a per-call tag when one is given. The
 * logcat adapter formats with thread info and one method line and prints through RandomTagLogger,
 * which prefixes each tag with a digit. That adapter and logDebugIfEnabled are silent when
 * EnvironmentConfig marks a release package.
 */
package com.dortefen.town.supportor.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.dortefen.EnvironmentConfig;

public class LogUtil2 {

    public static void init() {
        // The disk adapter gets no isLoggable override here, so the release check below limits
        // only the logcat adapter.
        Logger.addLogAdapter(new DiskLogAdapter());
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)
                .methodCount(1)
                .methodOffset(7)
                .logStrategy(new RandomTagLogger())
                .build();

        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return !EnvironmentConfig.IS_RELEASE_PACKGAGE;
            }
        });
    }



    public static void d(String tag, String format, Object... args) {
        Logger.t(tag).d(format, args);
    }

    /**
     * This overload and d(Object) swallow any exception from Logger; the i and e overloads let
     * exceptions through.
     */
    public static void d(String message, Object... args) {
        try {
            Logger.d(message, args);
        } catch (Exception ignore) {
        }
    }

    public static void d(Object object) {
        try {
            Logger.d(object);
        } catch (Exception ignore) {
        }
    }

    public static void i(String tag, String format, Object... args) {
        Logger.t(tag).i(format, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void e(String tag, Throwable throwable) {
        Logger.t(tag).e(throwable, "");
    }

    public static void e(Throwable throwable) {
        Logger.e(throwable, "");
    }

    public static void e(String tag, String format, Object... args) {
        Logger.t(tag).e(format, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void error(Throwable throwable) {
        e(throwable);
    }

    public static void error(String tag, String message) {
        // A null message becomes an empty string before it reaches Logger, as in info below.
        Logger.t(tag).e(message == null ? "" : message);
    }

    public static void info(String tag, String message) {
        Logger.t(tag).i(message == null ? "" : message);
    }

    public static void debug(String msg) {
        logDebugIfEnabled("DEBUG======DEBUG", msg);
    }

    /**
     * Writes straight to android.util.Log, bypassing Logger's adapters and formatting.
     */
    public static void logDebugIfEnabled(String tag, String msg) {
        if (!EnvironmentConfig.IS_RELEASE_PACKGAGE) {
            Log.d(tag, msg);
        }
    }



    private static class RandomTagLogger implements LogStrategy {
        private int last;

        @Override
        public void log(int priority, @Nullable String tag, @NonNull String message) {
            Log.println(priority, nextRandomTag() + tag, message);
        }

        //生成与上一次不同的 0-9 前缀
        private String nextRandomTag() {
            // Example: last 4 and a draw of 4 gives 5; last 9 and a draw of 9 gives 0. Because
            // last starts at 0, a first draw of 0 becomes 1.
            int i = (int) (Math.random() * 10);

            if (i == last) {
                i = (i + 1) % 10;
            }

            last = i;

            return String.valueOf(i);
        }
    }

}
