/*
 * Collects an application context and a common-header source, then builds an RxHttpEngine on the
 * process-wide OkHttpHandler singleton.
 */
package com.dortefen.commoncode.network.rx;

import android.content.Context;

import com.dortefen.commoncode.network.rx.engine.RxHttpEngine;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

public class RxHttpEngineBuilder {
    private final Context mContext;
    private ICommonHeader mCommonHeader;

    public RxHttpEngineBuilder(Context context) {
        mContext = context.getApplicationContext();
    }

    public RxHttpEngineBuilder setCommonHeader(ICommonHeader commonHeader) {
        mCommonHeader = commonHeader;
        return this;
    }

    public RxHttpEngine build() {
        // Every build() configures the same shared handler, so the header source from the latest
        // build, even a null one, applies to all engines built so far.
        OkHttpHandler handler = OkHttpHandler.getInstance();
        handler.setCommonHeader(mCommonHeader);
        return new RxHttpEngine(mContext, handler);
    }
}
