/*
 * Initializes ComManager with the shared Application at launch after recording a trace entry; any
 * exception from the init propagates out of call.
 */
package com.dortefen.star.client.launch.task;

import android.app.Application;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.walle.components.ComManager;

import java.util.concurrent.Callable;

/**
 * 初始化ComManager
 */

public class InitComManagerTask implements Callable<Void> {
    @Override
    public Void call() throws Exception {
        StarTrace.d("StarTrace.init", InitComManagerTask.class.getSimpleName());
        Application app = ApplicationHolder.getApplication();
        ComManager.init(app);
        return null;
    }
}
