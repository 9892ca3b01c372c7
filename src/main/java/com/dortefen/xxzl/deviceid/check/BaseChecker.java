/*
 * Shared base for environment checkers: each subclass reads a JSON rule with op_type, log_level,
 * shell and param fields, decides a match, and writes into the result object "r" as 1 or 0, "d"
 * with details when reporting is on, and "s" with the shell command output. The count, missCount
 * and result fields live on the instance.
 */
package com.dortefen.xxzl.deviceid.check;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.ShellUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseChecker {

    int count = 0, missCount = 0;
    JSONObject result;
    JSONArray defaultList, defaultKeywords;

    /**
     * Compared against op_type: ALL asks for every keyword to hit, ANY for at least one.
     */
    int MODE_ALL = 1, MODE_ANY = 2, MODE_NONE = 3;

    // Runs the configured shell command with the given parameter appended.
    String hashValue(String shell, String param) {
        if (!TextUtils.isEmpty(shell)) {
            String hashCommand = shell + " " + param;
            return ShellUtils.execute(hashCommand);
        }
        return null;
    }

    // One "grep -E a|b" for MODE_ANY, otherwise a chain of greps that must all match.
    String buildGrepCommand(JSONArray keywords, int op) {
        if (op == MODE_ANY) {
            // Example: ["a.b","c"] gives grep -E "a\.b|c" here, and grep "a.b" | grep "c" in the
            // other branch, which MODE_NONE also takes.
            return "grep -E " + keywords.toString().replace(".", "\\.")
                    .replace("[\"", "\"")
                    .replace("\"]", "\"")
                    .replace("\",\"", "|");
        } else {
            return keywords.toString().replace("[\"", "grep \"")
                    .replace("\"]", "\"")
                    .replace("\",\"", " | grep \"");
        }
    }

    JSONObject getParams(JSONObject check) {
        if (check.has("param")) {
            return check.optJSONObject("param");
        } else {
            return new JSONObject();
        }
    }

    public abstract JSONObject check(JSONObject check);

    /**
     * Requires result to be set; with no shell hashValue returns null and putOpt leaves "s"
     * untouched.
     */
    void putSignature(String shell, String param) {

        try {
            result.putOpt("s", hashValue(shell, param));
        } catch (Throwable e) {

        }
    }

    public void setDefaultList(JSONArray array) {
        this.defaultList = array;
    }

    public void setDefaultKeywords(JSONArray keywords) {
        defaultKeywords = keywords;
    }

    int getOpType(JSONObject check, int defaultOpType) {
        return check.optInt("op_type", defaultOpType);
    }

    /**
     * Other log levels, including the default 0, keep "d" out unless a shell is set.
     */
    boolean shouldReport(int level, boolean hasShell) {
        return level == 1 || hasShell;
    }

    int getLogLevel(JSONObject check) {
        return check.optInt("log_level", 0);
    }

    String getShell(JSONObject check) {
        return check.optString("shell");
    }

    /**
     * Strips the brackets from the JSON text and splits on commas, so ["a","b"] yields "a" and "b"
     * with their quotes kept; null or empty gives null.
     */
    String[] toStringArray(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        return array.toString().replace("[", "").replace("]", "").split(",");
    }
}
