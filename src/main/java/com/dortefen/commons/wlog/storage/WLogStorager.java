/*
 * Appends each crash report to wlog/crash.log under AppCommonInfo.sDatadir: a device-time
 * timestamp line, then the report line. Synchronized on the single instance, so concurrent reports
 * do not interleave.
 */
package com.dortefen.commons.wlog.storage;

import android.util.Log;

import com.dortefen.commons.AppCommonInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Keeps crash reports in the app's data dir (wlog/crash.log, newest appended). */
public class WLogStorager {
    private static final WLogStorager INSTANCE = new WLogStorager();

    public static WLogStorager getInstance() {
        return INSTANCE;
    }

    public synchronized void crash(String report) {
        // Until the data directory is set, reports are dropped without notice.
        if (AppCommonInfo.sDatadir == null) {
            return;
        }
        File file = new File(new File(AppCommonInfo.sDatadir, "wlog"), "crash.log");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            writer.write('\n');
            writer.write(report == null ? "" : report);
            writer.write('\n');
        } catch (IOException e) {
            // A write failure is only logged; the caller never sees it.
            Log.w("WLogStorager", "crash report not stored", e);
        }
    }
}
