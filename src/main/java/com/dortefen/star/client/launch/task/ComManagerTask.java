/*
 * Hands the application to ComManager.init; the task is part of both the core set and the
 * background process set.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.ApplicationHolder;
import com.dortefen.star.client.StarTrace;
import com.dortefen.walle.components.ComManager;

import java.util.concurrent.Callable;

public class ComManagerTask implements Callable<Void> {

    @Override
    public Void call() throws Exception {

        StarTrace.debug("StarTrace.init", "InitComManagerTask");

        ComManager.init(ApplicationHolder.getApplication());

        return null;
    }
}
