package com.dortefen.rn.core.statistics.sink;

import com.dortefen.rn.WubaRNManager;

import java.util.Map;

/**
 * Reports the points the page's JS records itself (names not starting with "RN_") as they come.
 */
public class ReportSinkE extends ReportSink {
    @Override
    public void onPoint(String bundleId, String point, long ts, Map<String, Long> points) {
        if (point != null && !point.startsWith("RN_")) {
            WubaRNManager.getInstance().invokeFunction(getClass(), bundleId, point, ts);
        }
    }
}
