/*
 * Startup task that turns off share-SDK debug logging, then creates the ShareManager and
 * initializes it with the application.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.share.ShareManager;

import java.util.concurrent.Callable;

public class InitShareSdkTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitShareSdkTask");
        ShareLogger.enableDebug(false);
        ShareManager.createInstance().init(ApplicationHolder.getApplication());
        return null;
    }
}
