/*
 * Startup task that writes a trace line and then sets up the server domains through
 * EnvironmentConfig.initDomains.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.EnvironmentConfig;
import com.dortefen.star.client.StarTrace;

import java.util.concurrent.Callable;

public class InitServerEnvTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitServerEnvTask");
        EnvironmentConfig.initDomains();
        return null;
    }

}
