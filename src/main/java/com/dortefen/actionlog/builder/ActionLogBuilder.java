/*
 * Collects one action-log record through chained setters and writes it with post(). post() passes
 * page type, action type, a fixed "-" category, the custom key/values and the common parameters to
 * ActionLogUtils.write. Two static maps, shared by all builders, link calls made at different
 * times: common parameter lists stored by tag for setCommonParamsTag, and start times from
 * timeStampStart that post() turns into a stay length. post() passes the context stored by init();
 * if init was never called it passes null, and write falls back to ActionLogSetting's context.
 */
package com.dortefen.actionlog.builder;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fluent form of an action-log record: page type, action type, event type, the common parameters
 * (given directly or stored earlier under a tag) and custom key/values; post() writes it.
 */
public class ActionLogBuilder {
    private static Context sContext;
    private static final Map<String, List<String>> sCommonParams = new HashMap<>();
    private static final Map<String, Long> sTimeStamps = new HashMap<>();

    private String pageType;
    private String actionType;
    private String actionEventType;
    private List<String> commonParams = new ArrayList<>();
    private final LinkedHashMap<String, String> customParams = new LinkedHashMap<>();
    private String showTimeTag;
    private boolean showTimeLens;
    private boolean eventStrategy;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static ActionLogBuilder create() {
        return new ActionLogBuilder();
    }

    /** Stores common parameters under a tag so later records can use them by setCommonParamsTag. */
    public static void updateLogParams(String tag, List<String> params) {
        synchronized (sCommonParams) {
            // A copy is stored, so later changes to the caller's list don't reach records; null
            // stores an empty list.
            sCommonParams.put(tag, params == null ? new ArrayList<String>() : new ArrayList<>(params));
        }
    }

    public static List<String> getCommonParamsByTag(String tag) {
        synchronized (sCommonParams) {
            List<String> params = sCommonParams.get(tag);
            // Returns a copy, or an empty immutable list for an unknown tag, so callers can't
            // change the stored list.
            return params == null ? Collections.<String>emptyList() : new ArrayList<>(params);
        }
    }

    /** Marks the start of a stay; a record with setShowTimeParamsTag(key) reports the time since. */
    public static void timeStampStart(String key) {
        synchronized (sTimeStamps) {
            // A second call with the same key overwrites the earlier start, so the stay is
            // measured from the latest call.
            sTimeStamps.put(key, System.currentTimeMillis());
        }
    }

    public ActionLogBuilder setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public ActionLogBuilder setActionType(String actionType) {
        this.actionType = actionType;
        return this;
    }

    public ActionLogBuilder setActionEventType(String actionEventType) {
        this.actionEventType = actionEventType;
        return this;
    }

    public ActionLogBuilder setCommonParamsTag(String tag) {
        this.commonParams = getCommonParamsByTag(tag);
        return this;
    }

    public ActionLogBuilder setCommonParams(List<String> params) {
        this.commonParams = params == null ? new ArrayList<String>() : new ArrayList<>(params);
        return this;
    }

    public ActionLogBuilder setCustomParams(String key, String value) {
        // Null values become empty strings. A repeated key keeps its first position in the order
        // but takes the last value.
        customParams.put(key, value == null ? "" : value);
        return this;
    }

    public ActionLogBuilder setMapCustomParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                setCustomParams(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public ActionLogBuilder setShowTimeParamsTag(String key) {
        this.showTimeTag = key;
        return this;
    }

    public ActionLogBuilder setIsShowTimeLens(boolean showTimeLens) {
        this.showTimeLens = showTimeLens;
        return this;
    }

    /** Sends the record at once rather than waiting for the next periodic upload. */
    public ActionLogBuilder attachEventStrategy() {
        this.eventStrategy = true;
        return this;
    }

    public void post() {
        // Works on a copy, so post() leaves the builder's own parameters unchanged and can be
        // called again.
        Map<String, String> custom = new LinkedHashMap<>(customParams);
        if (!TextUtils.isEmpty(actionEventType)) {
            // A set event type goes among the custom values under tz_event_type and replaces any
            // custom value already under that key.
            custom.put("tz_event_type", actionEventType);
        }
        if (showTimeTag != null) {
            Long start;
            synchronized (sTimeStamps) {
                // remove consumes the start time, so only one record reports it; a second post
                // with the same tag, or a tag never started, adds no stay. Example: a start at
                // 1000 ms and a post at 4500 ms give 3500.
                start = sTimeStamps.remove(showTimeTag);
            }
            if (start != null) {
                long stay = System.currentTimeMillis() - start;
                // The lens flag only chooses the key name; the value is the same elapsed
                // milliseconds either way.
                custom.put(showTimeLens ? "tz_showtime_lens" : "tz_showtime", String.valueOf(stay));
            }
        }
        ActionLogUtils.write(sContext, pageType, actionType, "-", custom,
                commonParams.toArray(new String[0]));
        if (eventStrategy) {
            // The send starts after write has appended the record, so that send can include it.
            ActionLogUtils.startSendLog(sContext);
        }
    }
}
