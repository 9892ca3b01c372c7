/*
 * Records the named timing points of one bundle's page and passes each new point to a fixed list
 * of sinks. Each sink also receives every point recorded so far. A Builder collects the sinks and
 * then builds one instance per bundle id.
 */
package com.dortefen.rn.core.statistics;

import com.dortefen.rn.core.statistics.sink.ReportSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Timing points of one RN page (by bundle): each point is kept and handed to every sink.
 */
public class WubaRNStatistics {
    private final String bundleId;
    private final List<ReportSink> sinks;
    /**
     * Insertion order is kept. A point recorded twice gets the new time but keeps its first place.
     */
    private final Map<String, Long> points = new LinkedHashMap<>();

    private WubaRNStatistics(String bundleId, List<ReportSink> sinks) {
        this.bundleId = bundleId;
        this.sinks = sinks;
    }

    public synchronized void record(String point, long ts) {
        points.put(point, ts);
        // Sinks get a read-only copy, so a later record cannot change the map a sink is reading.
        // The lock is held while all sinks run.
        Map<String, Long> snapshot = Collections.unmodifiableMap(new LinkedHashMap<>(points));
        for (ReportSink sink : sinks) {
            sink.onPoint(bundleId, point, ts, snapshot);
        }
    }

    public static class Builder {
        private final List<ReportSink> sinks = new ArrayList<>();

        public Builder add(ReportSink sink) {
            sinks.add(sink);
            return this;
        }

        public WubaRNStatistics build(String bundleId) {
            // The sink list is copied, so sinks added to the builder later do not reach instances
            // it already built.
            return new WubaRNStatistics(bundleId, new ArrayList<>(sinks));
        }
    }
}
