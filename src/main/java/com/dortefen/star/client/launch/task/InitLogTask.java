/*
 * Initializes TLog, then WLog with an initializer that reports a release build, turns off log-file
 * upload and answers false to every storage get and save.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.WLogInitializer;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.TLog;

import java.util.concurrent.Callable;

/**
 * 初始化日志
 */

public class InitLogTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitLogTask.class.getSimpleName());
        // 初始化日志
        TLog.init();
        // 初始化WLog，参数设置
        WLog.init(new WLogInitializer() {
            @Override
            public boolean isRelease() {
                return true;
            }

            @Override
            public boolean isUploadLogFiles() {
                return false;
            }

            @Override
            public boolean storageGet(String tag) {
                // Returns false for any tag without reading storage, so no tag's setting ever
                // comes back enabled.
                return false;
            }

            @Override
            public boolean storageSave(String tag, boolean enable) {
                return false;
            }

            @Override
            public String uploadUrl() {
                return "";
            }
        });
        return null;
    }
}
