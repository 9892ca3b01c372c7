/*
 * Startup task that writes a trace line and then sets up the dialog queue through the
 * DialogManager singleton.
 */
package com.dortefen.star.client.launch.task;

import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.widget.dialog.DialogManager;

import java.util.concurrent.Callable;

/**
 *
 * Dialog初始化任务队列
 *
 */
public class InitWubaDialogQueueTask implements Callable<Void> {




    @Override
    public Void call() throws Exception {
        StarTrace.debug("StarTrace.init", "InitWubaDialogQueueTask");

        DialogManager.getInstance().initDialogQueue();

        return null;
    }

}
