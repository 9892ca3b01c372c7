// Stand-in for the WMDA analytics SDK (not served by any registry): events are kept in memory
// (the last MAX_EVENTS) and echoed to the configured EventLogCallBack; nothing is uploaded.
package com.dortefen.wmda.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WMDA {
    private static final int MAX_EVENTS = 200;
    private static WMDAConfig sConfig;
    private static final List<String> sEvents = new ArrayList<>();

    private WMDA() {
    }

    public static void init(WMDAConfig config) {
        sConfig = config;
        log("WMDA init appID=" + (config == null ? null : config.appID));
    }

    public static boolean isInit() {
        return sConfig != null;
    }

    public static void trackEvent(long eventId, int type, String source, Map<String, String> params) {
        record("event " + eventId + " type=" + type + " source=" + source + " "
                + (params == null ? new HashMap<String, String>() : params));
    }

    /** Auto-tracked events (clicks, page views) from WmdaAgent. */
    public static void record(String event) {
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.remove(0);
            }
            sEvents.add(event);
        }
        log(event);
    }

    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void log(String msg) {
        WMDAConfig config = sConfig;
        if (config != null && config.eventLogCallBack != null) {
            config.eventLogCallBack.onEventLog(msg);
        }
    }
}
