/*
 * Fallback action logger whose web and action log methods discard everything. Logs written through
 * ActionLogUtils go here until WubaShareInitializer.setActionLog installs a real WebActionLogger.
 */
package com.dortefen.share.api;

import android.content.Context;

import com.dortefen.wubacomponentapi.log.WebActionLogger;

import java.util.HashMap;

final class NoopActionLog implements WebActionLogger {

    public NoopActionLog() {
    }

    @Override
    public void writeWebActionLog(Context context, String showUrl, String clickUrl, String zplog, String exposureBean, String detailBean) {
        // noop
    }

    @Override
    public void logAction(Context context, String pageType, String actionType, String currentPageType, String traceType, HashMap<String, Object> extraData, String... keyAndValues) {
        // noop
    }
}
