/*
 * Declares two logging calls for web-page actions: one takes the raw command, URL, source, JSON
 * parameters, a map and optional extra strings; the other records an already built log with its
 * page and category context.
 */
package com.dortefen.wubacomponentapi.log;

import android.content.Context;

import java.util.HashMap;

/**
 * Description  见名称会用
 *
 */
public interface WebActionLogger {

    void logAction(Context context, String command, String url, String actionsource, String paramsJson, HashMap<String, Object> logMap, String... outParam);

    void writeWebActionLog(Context context, String actionlog, String StatPath, String currentPagetype, String currentCatetype, String currentAction);

}
