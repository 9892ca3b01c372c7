/*
 * Startup task that fills a WMDAConfig with the application context, app id, app key, channel
 * "app" and debug off, then initializes WMDA with it. The event-log callback ignores plain
 * messages and logs only the events that carry a throwable.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;

import java.util.concurrent.Callable;

/**
 * WMDA初始化
 */
public class InitWMDATask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        // The trace always reports enable=true, because the value is a literal.
        StarTrace.debug("StarTrace.init", "InitWMDATask, enable=" + true);
        Application app = ApplicationHolder.getApplication();

        WMDAConfig config = new WMDAConfig();
        config.setContext(app);
        config.setAppID("YOUR_WMDA_APP_ID");
        config.setAppKey("YOUR_WMDA_APP_KEY");
        config.setEncryptKey("");
        config.setChannelID("app");
        config.setDebug(false);
        config.setEventLogCallBack(new EventLogCallBack() {
            @Override
            public void onEventLog(String s) {
            }

            @Override
            public void onEventLog(String s, Throwable throwable) {
                LogUtil2.e(throwable);
            }
        });
        WMDA.init(config);
        return null;
    }

}
