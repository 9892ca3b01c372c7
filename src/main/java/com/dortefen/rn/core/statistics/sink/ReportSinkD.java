package com.dortefen.rn.core.statistics.sink;

import java.util.Map;

/**
 * Reports the page's total open time (RN_fetch_bundle_start to RN_ready).
 */
public class ReportSinkD extends ReportSink {
    @Override
    public void onPoint(String bundleId, String point, long ts, Map<String, Long> points) {
        reportSpan(bundleId, "total", "RN_fetch_bundle_start", "RN_ready", point, points);
    }
}
