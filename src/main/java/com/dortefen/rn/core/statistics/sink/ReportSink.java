package com.dortefen.rn.core.statistics.sink;

import com.dortefen.rn.WubaRNManager;

import java.util.Map;

/**
 * Turns a page's timing points into one report, handed to the host through the SDK's hook.
 */
public abstract class ReportSink {
    public abstract void onPoint(String bundleId, String point, long ts, Map<String, Long> points);

    /** Reports the time from start to end once end is recorded after start. */
    protected void reportSpan(String bundleId, String name, String start, String end, String point, Map<String, Long> points) {
        if (end.equals(point) && points.containsKey(start)) {
            WubaRNManager.getInstance().invokeFunction(getClass(), bundleId, name, points.get(end) - points.get(start));
        }
    }
}
