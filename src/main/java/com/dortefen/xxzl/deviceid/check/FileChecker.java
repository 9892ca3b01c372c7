/*
 * Checks whether listed file paths exist, taking them from param.file_list or the default
 * keywords, and reports the found paths in "d" with "r" decided by op_type; the shell signature is
 * taken over the found list.
 */
package com.dortefen.xxzl.deviceid.check;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.FileUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileChecker extends BaseChecker {

    @Override
    public JSONObject check(JSONObject check) {

        int opType = getOpType(check, MODE_ANY);
        int logLevel = getLogLevel(check);
        JSONArray fileList = getParams(check).optJSONArray("file_list");
        if (fileList == null || fileList.length() == 0) fileList = defaultKeywords;

        JSONArray dt = new JSONArray();
        String shell = getShell(check);

        // Example: ["a","b"] with only "b" present: ANY returns r 1 and d ["b"] at the second
        // entry, ALL returns r 0 at "a" with d still empty.
        for (int i = 0; i < fileList.length(); i++) {
            String fileName = fileList.optString(i);
            if (FileUtils2.exists(fileName)) {
                if (shouldReport(logLevel, !TextUtils.isEmpty(shell))) {
                    dt.put(fileName);
                }

                if (opType == MODE_ANY) {
                    return buildResult(true, dt, logLevel, shell);
                }
            } else {
                if (opType == MODE_ALL) {
                    return buildResult(false, dt, logLevel, shell);
                }
            }
        }

        // Reaching here under ALL means every file existed; under ANY none did, and MODE_NONE
        // always lands in the false branch.
        if (opType == MODE_ALL) {
            return buildResult(true, dt, logLevel, shell);
        } else {
            return buildResult(false, dt, logLevel, shell);
        }
    }

    private JSONArray copyList(JSONArray dt) {
        return dt;
    }

    private JSONObject buildResult(boolean isMatch, JSONArray dt, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);
            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                JSONArray array = copyList(dt);
                result.put("d", array);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        putSignature(shell, dt.toString());
        return result;
    }
}
