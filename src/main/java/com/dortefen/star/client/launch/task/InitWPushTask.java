/*
 * Startup task that writes a trace line and then initializes the PushManager singleton with the
 * application.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.push.PushManager;

import java.util.concurrent.Callable;

/**
 * 初始化推送
 *
 */
public class InitWPushTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitWPushTask");
        PushManager.getInstance().init(ApplicationHolder.getApplication());
        return null;
    }

}
