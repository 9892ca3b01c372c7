/*
 * Matches public String fields of android.os.Build against keyword patterns: param.keywords maps a
 * field name to "a|b" alternatives, each matching field bumps count and a failing or empty one
 * bumps missCount, then hasMatches turns the counts into "r" while dt collects matched name/value
 * pairs for "d". count, missCount and dt are instance fields, so values from earlier check calls
 * on the same object remain.
 */
package com.dortefen.xxzl.deviceid.check;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.SdkInfo;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildFieldChecker extends BaseChecker {

    JSONObject dt = new JSONObject();


    private boolean hasMatches(int opType) {
        // Example: count 2 and missCount 1 give true for ANY and false for ALL; MODE_NONE is
        // always false.
        return opType == MODE_ANY && count > 0
                || opType == MODE_ALL && count > 0 && missCount == 0;
    }

    private JSONObject buildResult(boolean isMatch, JSONObject params, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);

            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                result.put("d", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        putSignature(shell, params.toString());
        return result;
    }

    @Override
    public JSONObject check(JSONObject check) {

        try {
            int opType = getOpType(check, MODE_ANY);
            int logLevel = getLogLevel(check);
            String shell = getShell(check);
            JSONObject param = getParams(check).optJSONObject("keywords");
            if (param != null) {
                // Build is loaded through the system class loader and scanned by public fields, so
                // for each field every key is compared by exact name.
                ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                Class<?> c = classLoader.loadClass("android.os.Build");

                if (c != null) {
                    for (Field f : c.getFields()) {
                        f.setAccessible(true);

                        Iterator<String> it = param.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String[] keywords = param.optString(key)
                                    .split("\\|");
                            if (keywords.length == 0) keywords = toStringArray(defaultKeywords);
                            try {
                                if (f.getName().equals(key)) {
                                    // Static field read; a non-String field such as a long throws
                                    // ClassCastException, which the inner catch absorbs without
                                    // counting.
                                    String value = (String) f.get(null);
                                    if (!TextUtils.isEmpty(value) && SdkInfo.matchesAny(value, keywords)) {
                                        count++;
                                        if (shouldReport(logLevel, !TextUtils.isEmpty(shell))) {
                                            dt.put(key, value);
                                        }
                                    } else missCount++;
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Runs even when keywords is absent, giving "r" 0 since nothing was counted.
            buildResult(hasMatches(opType), dt, logLevel, shell);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
}
