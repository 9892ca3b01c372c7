/*
 * Startup task that turns off the web logging Logger, then sets up Hybrid with the application and
 * a StarHybridConfig built from that same application.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.star.client.StarTrace;
import com.dortefen.star.client.hybrid.StarHybridConfig;

import java.util.concurrent.Callable;

/**
 * 初始化webView控件
 *
 */
public class InitWebCtrlTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitWebCtrlTask");
        Application application = ApplicationHolder.getApplication();
        // Logging is switched off before Hybrid.with is called.
        Logger.INSTANCE.setEnabled(false);
        Hybrid.with(application, new StarHybridConfig(application));
        return null;
    }

}
