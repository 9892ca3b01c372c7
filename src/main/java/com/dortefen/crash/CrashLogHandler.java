/*
 * Bugly crash callback that formats the crash details into a block of text, overwrites the
 * "home_info" entry in file storage with an empty string, writes the text to a file on an IO
 * thread in non-release builds, and passes it to WLogStorager. It returns null, so it adds no
 * extra entries to the crash report.
 */
package com.dortefen.crash;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.wlog.storage.WLogStorager;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.module.file.StorageFileConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CrashLogHandler extends CrashReport.CrashHandleCallback {

    /**
     * Built once when the class loads, from the external cache directory at that moment.
     */
    public static final String logFilePath = StoragePathUtils.getExternalCacheDir() + "/wuba/buglylog.txt";
    private Context mContext;

    public CrashLogHandler(Context context) {
        if (context != null) {
            // Only the application context is kept; a null argument leaves the field null.
            mContext = context.getApplicationContext();
        }
    }

    /**
     * Synchronized, so crashes reported on different threads at the same moment are formatted and
     * stored one after another.
     */
    @Override
    public synchronized Map<String, String> onCrashHandleStart(int crashType,
                                                               final String errorType, final String errorMessage, final String errorStack) {

        final StringBuilder outStr = new StringBuilder();
        // Created on each call, so it is never shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        outStr.append("Bug=====================Bug======================Bug\r\n");
        outStr.append("error time:").append(formatter.format(new Date()));
        outStr.append("\r\n");
        outStr.append("crashType:").append(crashType).append("\r\n");
        outStr.append("errorType:").append(errorType).append("\r\n");
        outStr.append("errorMessage:").append(errorMessage).append("\r\n");
        outStr.append("errorStack:").append(errorStack).append("\r\n");
        StorageFileConfig storageFileConfig =  new StorageFileConfig();
        // Written synchronously, so the empty value is already in place before the method goes on.
        RxDataManager.getInstance().createFilePersistent(storageFileConfig).putStringSync("home_info", "");

        // The file write happens only when the build is not a release package; the WLogStorager
        // call below runs in every build.
        if (!EnvironmentConfig.IS_RELEASE_PACKGAGE) {
            Observable
                    .just(outStr.toString())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            saveToFile(s);
                        }

                        public void saveToFile(String data) {
                            try {
                                // An IOException is printed and dropped, so a failed write never
                                // reaches the crash handler's caller.
                                FileUtils.saveContentToFile(logFilePath, data);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io())
                    .subscribe();
        }

        WLogStorager.getInstance().crash(outStr.toString());

        // Returning null adds no extra key/value data to the report.
        return null;
    }
}
