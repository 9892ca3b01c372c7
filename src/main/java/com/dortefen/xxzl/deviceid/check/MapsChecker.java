/*
 * Looks for keywords in the current process's memory map by running cat on /proc/<pid>/maps piped
 * through a grep built by buildGrepCommand, and reports the matching lines. Non-empty output sets
 * "r" to 1; an unreadable map or no output gives 0 with an empty string as detail.
 */
package com.dortefen.xxzl.deviceid.check;

import android.os.Process;
import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.ShellUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsChecker extends BaseChecker {

    private String toCommandOutput(String dt) {
        return dt;
    }

    @Override
    public JSONObject check(JSONObject check) {


        int opType = getOpType(check, MODE_ANY);
        int logLevel = getLogLevel(check);
        JSONArray keywords = getParams(check).optJSONArray("keywords");
        if (keywords == null || keywords.length() == 0) keywords = defaultKeywords;

        String shell = getShell(check);

        int pid = Process.myPid();
        String mapStr = "/proc/" + pid + "/maps";
        File file = new File(mapStr);
        if (file.canRead()) {
            // ANY gives one grep -E over all keywords; ALL and every other op_type chain greps, so
            // a line must contain each keyword.
            String dt = ShellUtils.execute("cat " + mapStr + " | " + buildGrepCommand(keywords, opType));
            if (!TextUtils.isEmpty(dt)) {
                return buildResult(true, dt, logLevel, shell);
            }
        }
        return buildResult(false, "", logLevel, shell);
    }

    private JSONObject buildResult(boolean isMatch, String dt, int level, String shell) {

        if (result == null) {
            result = new JSONObject();
        }

        try {
            result.putOpt("r", isMatch ? 1 : 0);
            if (shouldReport(level, !TextUtils.isEmpty(shell))) {
                String copy = toCommandOutput(dt);
                result.put("d", copy);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is taken over the grep output itself.
        putSignature(shell, dt);
        return result;
    }

}
