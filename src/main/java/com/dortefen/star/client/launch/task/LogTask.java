/*
 * Initialises LogUtil2 and then WLog, in both the boot set and the background set. The WLog
 * initializer answers with fixed values: release mode on, no log-file upload and an empty upload
 * URL. Every storage read and save returns false, whatever key or value is passed.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.commons.wlog.WLog;
import com.dortefen.commons.wlog.WLogInitializer;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.LogUtil2;

import java.util.concurrent.Callable;

public class LogTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitLogTask");

        LogUtil2.init();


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
            public boolean storageGet(String s) {
                return false;
            }

            @Override
            public boolean storageSave(String s, boolean b) {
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
