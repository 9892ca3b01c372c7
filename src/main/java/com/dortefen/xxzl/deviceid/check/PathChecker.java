/*
 * Tests the app's private files directory path for keyword substrings, with op_type deciding
 * whether one or all must appear, and reports the path itself in "d" and as the shell signature
 * input.
 */
package com.dortefen.xxzl.deviceid.check;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PathChecker extends BaseChecker {

    private String toPath(String path) {
        return path;
    }

    private JSONObject buildResult(boolean isMatch, String path, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);
            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                String copy = toPath(path);
                result.put("d", copy);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        putSignature(shell, path);
        return result;
    }

    @Override
    public JSONObject check(JSONObject check) {
        Context context = AppContext.get();
        String path = context.getFilesDir().getPath();
        int opType = getOpType(check, MODE_ANY);
        int logLevel = getLogLevel(check);
        JSONArray keywords = getParams(check).optJSONArray("keywords");
        if (keywords == null || keywords.length() == 0) keywords = defaultKeywords;
        String shell = getShell(check);
        // Example: path "/data/user/0/p/files" with ["user","q"]: ANY returns r 1 at "user", ALL
        // returns r 0 at "q".
        for (int i = 0; i < keywords.length(); i++) {
            String keyword = keywords.optString(i);
            // An empty keyword is contained in every path and so always hits.
            if (path.contains(keyword)) {
                if (opType == MODE_ANY) {
                    return buildResult(true, path, logLevel, shell);
                }
            } else {
                if (opType == MODE_ALL) {
                    return buildResult(false, path, logLevel, shell);
                }
            }
        }
        // Reaching here under ALL means every keyword was found; under ANY none was, and MODE_NONE
        // always ends with r 0.
        if (opType == MODE_ALL) {
            return buildResult(true, path, logLevel, shell);
        } else {
            return buildResult(false, path, logLevel, shell);
        }
    }
}
