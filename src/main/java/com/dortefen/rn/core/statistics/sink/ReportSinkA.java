package com.dortefen.rn.core.statistics.sink;

import java.util.Map;

/**
 * Reports the page's fetch bundle time (RN_fetch_bundle_start to RN_fetch_bundle_end).
 */
public class ReportSinkA extends ReportSink {
    @Override
    public void onPoint(String bundleId, String point, long ts, Map<String, Long> points) {
        reportSpan(bundleId, "fetch", "RN_fetch_bundle_start", "RN_fetch_bundle_end", point, points);
    }
}
