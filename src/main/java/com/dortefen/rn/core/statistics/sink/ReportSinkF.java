package com.dortefen.rn.core.statistics.sink;

import com.dortefen.rn.common.log.WubaRNLogger;

import java.util.Map;

/**
 * Writes every point to the RN debug log.
 */
public class ReportSinkF extends ReportSink {
    @Override
    public void onPoint(String bundleId, String point, long ts, Map<String, Long> points) {
        WubaRNLogger.d("statistics bundle=%s point=%s ts=%d", bundleId, point, ts);
    }
}
