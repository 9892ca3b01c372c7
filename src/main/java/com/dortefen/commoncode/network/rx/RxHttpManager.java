package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;

/** Holds the HTTP engine of a process other than the main one. */
public class RxHttpManager {
    private static volatile RxHttpEngine sEngine;

    public static void prepareNet(RxHttpEngine engine) {
        sEngine = engine;
    }

    public static RxHttpEngine getHttpEngine() {
        return sEngine;
    }
}
