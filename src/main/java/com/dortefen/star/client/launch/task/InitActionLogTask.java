/*
 * Initializes action logging at launch: ActionLogSDK gets the Application and a config carrying a
 * fixed product ID plus header, network and shared-preferences providers, then ActionLogBuilder is
 * initialized with the same Application.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.impl.HeaderInfoProvider;
import com.dortefen.town.supportor.log.impl.RxNetworkProvider;
import com.dortefen.town.supportor.log.impl.ActionLogSpStore;

import java.util.concurrent.Callable;

/**
 * 初始化ActionLog
 */

public class InitActionLogTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitActionLogTask.class.getSimpleName());
        Application application = ApplicationHolder.getApplication();

        ActionLogSDK.init(application,
                new ActionLogSDK.Config()
                        .setProductID("58")
                        .setIHeaderInfo(new HeaderInfoProvider())
                        .setNetWork(new RxNetworkProvider())
                        .setISharedPreferences(new ActionLogSpStore())
        );
        // Reached only after ActionLogSDK.init has returned; an exception there skips this line
        // and propagates out of call.
        ActionLogBuilder.init(application);
        return null;
    }
}
