package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.rx.RxDataManager;

/**
 * Holds the HTTP engine of a process other than the main one; in the main process, where only RxDataManager is
 * prepared (InitRxDataManagerStorageTask), that engine serves.
 */
public class RxHttpManager {
    private static volatile RxHttpEngine sEngine;

    public static void prepareNet(RxHttpEngine engine) {
        sEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        return sEngine != null ? sEngine : RxDataManager.getHttpEngine();
    }
}
