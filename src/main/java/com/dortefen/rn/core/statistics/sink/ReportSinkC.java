package com.dortefen.rn.core.statistics.sink;

import java.util.Map;

/**
 * Reports the page's render time (RN_start to RN_ready).
 */
public class ReportSinkC extends ReportSink {
    @Override
    public void onPoint(String bundleId, String point, long ts, Map<String, Long> points) {
        reportSpan(bundleId, "render", "RN_start", "RN_ready", point, points);
    }
}
