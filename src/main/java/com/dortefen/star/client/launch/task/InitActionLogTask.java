package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.actionlog.IHeaderInfoImpl;
import com.dortefen.town.supportor.log.actionlog.INetWorkImpl;
import com.dortefen.town.supportor.log.actionlog.ISharedPreferencesImpl;

import java.util.concurrent.Callable;

/**
 * 初始化ActionLog
 */

public class InitActionLogTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        // Registers this task in the startup trace so its position among other launch tasks can be
        // followed.
        StarTrace.d("StarTrace.init", InitActionLogTask.class.getSimpleName());
        Application application = ApplicationHolder.getApplication();

        // The SDK config is set up before ActionLogBuilder.init below, and that order is kept.
        // Other tasks, such as device fingerprinting, post events through ActionLogBuilder.
        ActionLogSDK.init(application,
                new ActionLogSDK.Config()
                        .setProductID("58")
                        .setIHeaderInfo(new IHeaderInfoImpl())
                        .setNetWork(new INetWorkImpl())
                        .setISharedPreferences(new ISharedPreferencesImpl())
        );
        ActionLogBuilder.init(application);
        return null;
    }
}
