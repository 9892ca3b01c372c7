/*
 * Startup task that writes a trace line, then loads and initializes the native library through
 * Exec.loadSoAndInit with the application.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.aes.Exec;
import com.dortefen.star.client.StarTrace;

import java.util.concurrent.Callable;

/**
 * 加载so库
 */
public class InitSoTask implements Callable<Void>{
    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitSoTask");
        //初始化so
        Exec.loadSoAndInit(ApplicationHolder.getApplication());
        return null;
    }
}
