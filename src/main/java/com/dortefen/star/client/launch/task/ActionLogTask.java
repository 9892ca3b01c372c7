/*
 * Sets up action logging at start-up in the boot set, which both process types run. The action-log
 * SDK gets product ID "58" and its header, network and SharedPreferences providers, and then
 * ActionLogBuilder and MapStatsTracker get the same application.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.ActionLogSDK;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.map.stats.MapStatsTracker;
import com.dortefen.town.supportor.log.impl.ActionLogSpStore;
import com.dortefen.town.supportor.log.impl.HeaderInfoProvider;
import com.dortefen.town.supportor.log.impl.RxNetworkProvider;

import java.util.concurrent.Callable;

public class ActionLogTask implements Callable<Void> {


    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitActionLogTask");

        Application application = ApplicationHolder.getApplication();
        ActionLogSDK.init(application, new ActionLogSDK.Config().setProductID("58").setIHeaderInfo(new HeaderInfoProvider()).setNetWork(new RxNetworkProvider()).setISharedPreferences(new ActionLogSpStore()));
        // ActionLogBuilder.init follows ActionLogSDK.init here; CertifyTask later posts its events
        // through ActionLogBuilder.create().
        ActionLogBuilder.init(application);
        MapStatsTracker.getInstance().init(application);

        return null;
    }
}
