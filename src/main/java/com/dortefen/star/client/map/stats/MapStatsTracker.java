/*
 * Writes action-log entries whose values combine a cached parameter block, timing data and caller
 * values. recordStart stores a start time per key, which is an Activity's or Fragment's hashCode
 * or any string. The writeLog variants consume that start time to add start, end and elapsed
 * milliseconds, while getTimes reads a separate copy of the same start. Parameter blocks come from
 * paramMap by key and default to six empty strings. writeLogSimple and writeLogWithExtra do
 * nothing until init supplies a context.
 */
package com.dortefen.star.client.map.stats;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.town.supportor.log.LogUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于记录所有的统计相关的跟单行为
 */
@Deprecated
public class MapStatsTracker {
    /**
     * Created lazily on the first getInstance call and then shared by every caller.
     */
    private static MapStatsTracker instance;

    private Context mContext;

    public static final String COMMON_PARAMS_KEY = "LOG_PARAMS_COMMON";
    public static final String SEARCH_INFO_PARAMS_KEY = "logParams_search_info";

    /**
     * Looked up by buildParams using paramKy. A key with no entry yields six empty strings
     * instead.
     */
    private Map<String, List<String>> paramMap = new HashMap<>();

    /**
     * Scratch list reused by buildParams and writeLogWithExtra. Each call clears it and returns a
     * new array, so results do not share it.
     */
    private List<String> paramList = new ArrayList<>();
    // 用于记录、写入时间
    private Map<String, Long> startTimes = new HashMap<>();
    private Map<String, Long> timeRecords = new HashMap<>();

    private MapStatsTracker() {

    }

    public void onResume(Activity activity) {
        // The key is the object's hashCode as a string, so writeLog must be called with the same
        // instance for the times to match.
        String key = String.valueOf(activity.hashCode());
        recordStart(key);
    }

    public void onResume(Fragment fragment) {
        String key = String.valueOf(fragment.hashCode());
        recordStart(key);
    }

    public void recordStart(String key) {
        long now = System.currentTimeMillis();
        startTimes.put(key, now);
        timeRecords.put(key, now);
    }

    public void writeLog(Activity activity, String logName, String event, String... values) {
        writeLog(String.valueOf(activity.hashCode()), logName, event, values);
    }

    public void writeLog(Fragment fragment, String logName, String event, String... values) {
        writeLog(String.valueOf(fragment.hashCode()), logName, event, values);
    }

    /**
     * Uses COMMON_PARAMS_KEY as the parameter block key.
     */
    public void writeLog(String key, String logName, String event, String... values) {
        writeLog(key, logName, event, COMMON_PARAMS_KEY, values);
    }

    public void writeLog(Activity activity, String logName, String event, String
            paramKy, String... values) {
        writeLog(String.valueOf(activity.hashCode()), logName, event, paramKy, values);
    }

    public void writeLog(Fragment fragment, String logName, String event, String
            paramKy, String... values) {
        writeLog(String.valueOf(fragment.hashCode()), logName, event, paramKy, values);
    }

    /*
     * 写入的顺序：paramKy 对应的缓存参数、开始时间、结束时间、耗时、values
     */
    public void writeLog(String key, String logName, String event, String paramKy, String... values) {
        // remove makes a start usable once. A second write for the same key without a new
        // recordStart logs an error and writes nothing.
        Long start = startTimes.remove(key);
        Long end = System.currentTimeMillis();

        if (start == null) {
            LogUtil2.e("LogParamsManager", "LogParamsManager,ActionLog is wrong!!!!!");
            return;
        }

        // Time values go first, then the caller's values, and buildParams puts the cached block in
        // front. With no cached block, start 1000, end 1250 and values {"a"}, the result is six
        // "", "1000", "1250", "250", "a".
        String time = String.valueOf(end - start);
        String[] timeValues = new String[]{String.valueOf(start), String.valueOf(end), time};
        if (values == null) {
            values = timeValues;
        } else {
            String[] newValues = new String[values.length + timeValues.length];
            System.arraycopy(timeValues, 0, newValues, 0, timeValues.length);
            System.arraycopy(values, 0, newValues, timeValues.length, values.length);
            values = newValues;
        }

        values = buildParams(paramKy, values);

        // Writes through the application from ApplicationHolder, not mContext, so this path does
        // not depend on init.
        ActionLogUtils.writeActionLogNC(ApplicationHolder.getApplication(), logName, event, values);
    }

    /**
     * Orders values differently from writeLog: the cached block (only when paramKy is non-empty),
     * then the caller's values, then start, end and elapsed time.
     */
    public void writeLogWithParams(String paramKy, String key, String logName, String event, String... values) {
        Long start = startTimes.remove(key);
        Long end = System.currentTimeMillis();

        if (start == null) {
            LogUtil2.e("LogParamsManager", "LogParamsManager,ActionLog is wrong!!!!!");
            return;
        }

        if(!TextUtils.isEmpty(paramKy)) {
            values = buildParams(paramKy, values);
        }

        String time = String.valueOf(end - start);
        String[] timeValues = new String[]{String.valueOf(start), String.valueOf(end), time};
        // Reached only when paramKy is empty and values is null. writeLogSimple then prepends six
        // empty strings to the three time values.
        if (values == null) {
            writeLogSimple(logName,event,null, timeValues);
        } else {
            String[] newValues = new String[values.length + timeValues.length];
            System.arraycopy(values, 0, newValues, 0, values.length);
            System.arraycopy(timeValues, 0, newValues, values.length, timeValues.length);
            values = newValues;
            ActionLogUtils.writeActionLogNC(mContext, logName, event, values);
        }
    }

    public void writeLogSimple(String logName, String event, String paramKy, String... values) {
        if (mContext == null)
            return;
        // With a null paramKy, buildParams supplies six empty strings before the values.
        String[] newValues = getInstance().buildParams(paramKy, values);
        ActionLogUtils.writeActionLogNC(mContext, logName, event, newValues);
    }

    public static MapStatsTracker getInstance() {
        if (instance == null) {
            instance = new MapStatsTracker();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void unInit() {
        mContext = null;
    }

    /**
     * Appends "" until the list holds six entries. A list of four gets two more, and a list of six
     * or more is left unchanged.
     */
    public static void padToSix(@NonNull List<String> list) {
        int needPadNum = 6 - list.size();
        if (needPadNum > 0) {
            for (int i = 0; i < needPadNum; i++) {
                list.add("");
            }
        }
    }

    /**
     * 重置缓存
     */
    public void clearLogParamMap() {
        paramMap.clear();
    }

    /**
     * 返回 paramKy 对应的缓存参数（没有时为六个空串），后接 values
     */
    public String[] buildParams(String paramKy, String... values) {
        if (paramList == null)
            return null;
        paramList.clear();

        // An empty paramKy skips the map lookup and falls through to the six-blank default.
        List<String> params = null;
        if (!TextUtils.isEmpty(paramKy)) {
            params = paramMap.get(paramKy);
        }
        if (params == null)
            params = Arrays.asList("", "", "", "", "", "");
        try {
            paramList.addAll(params);
        } catch (Exception e) {
            LogUtil2.e(e);
        }
        if (values != null) {
            paramList.addAll(Arrays.asList(values));
        }
        // toArray allocates a larger array whenever the list exceeds params.size(), so the result
        // always holds every entry. For example, six blanks plus {"a","b"} gives eight.
        return paramList.toArray(new String[params.size()]);
    }

    public void writeSimpleLog(String logName, String event, String... values) {
        writeLogSimple(logName, event, null, values);
    }

    public String[] getTimes(String key) {
        // If no start was recorded, three empty strings are returned so callers can always index 0
        // to 2.
        final String[] start = new String[]{"", "", ""};
        Long startLongTime = timeRecords.remove(key);
        Long end = System.currentTimeMillis();
        if (startLongTime == null) {
            LogUtil2.e("LogParamsManager", "LogParamsManager,ActionLog is wrong!!!!!");
            return start;
        }
        // The entries hold start, end and end minus start in milliseconds. For example, start 5000
        // read at 5300 gives "5000", "5300", "300".
        String time = String.valueOf(end - startLongTime);

        start[0] = String.valueOf(startLongTime);
        start[1] = String.valueOf(end);
        start[2] = String.valueOf(time);
        return start;
    }
    /**
     * Builds the block inline instead of from paramMap: five empty strings, then param in the
     * sixth slot, then values. param "x" with values {"v"} gives "", "", "", "", "", "x", "v".
     */
    public void writeLogWithExtra(String logName, String event, String param, String...values) {
        if (mContext == null)
            return;
        paramList.clear();
        List<String> params = Arrays.asList("", "", "", "", "", param);
        paramList.addAll(params);
        if (values != null) {
            paramList.addAll(Arrays.asList(values));
        }
        String[] value = paramList.toArray(new String[params.size()]);
        ActionLogUtils.writeActionLogNC(mContext, logName, event, value);
    }
}
