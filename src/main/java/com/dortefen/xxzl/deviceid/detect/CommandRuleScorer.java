/*
 * Scores a JSON rule set by running shell commands and adding each matching rule's score.
 * scoreSysFile and scoreVendorKeys pull "sys_file" rule arrays out of config objects and pass them
 * to scoreRules. scoreRules sends each rule's "ret_s" entries through runCommands in
 * non-empty-output mode and its "ret_d" entries in line-count mode. The results are plain sums, so
 * callers can add them to other scores.
 */
package com.dortefen.xxzl.deviceid.detect;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.ShellUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandRuleScorer {
    /**
     * Config key that holds the rule arrays, shared by scoreSysFile and scoreVendorKeys.
     */
    private String sysFileKey = "sys_file";

    private int runCommands(JSONArray jsonArray, boolean checkEmpty) {
        JSONObject jsonObj;
        String cmd;
        JSONArray args;
        String mergeCmd;
        int timeout;
        int counter = 0;

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObj = jsonArray.optJSONObject(i);
            cmd = jsonObj.optString("cmd");
            // A rule without "score" counts 100 per hit. A missing "time_out" reads as 0, which
            // selects the exec call without a timeout below.
            int score = jsonObj.optInt("score", 100);
            timeout = jsonObj.optInt("time_out");
            args = jsonObj.optJSONArray("args");
            if (args == null) {
                continue;
            }

            // Each argument is run as its own command and scored as its own hit, so a rule scoring
            // 50 with args "/a" and "/b" that both match adds 100.
            for (int j = 0; j < args.length(); j++) {
                // In count mode the output is piped through wc -l, e.g. "ls /dev/x | wc -l". That
                // prints a number even when nothing matched, so only a parsed count above 0 is a
                // hit.
                mergeCmd = new StringBuilder()
                        .append(cmd)
                        .append(" ")
                        .append(args.optString(j))
                        .append(checkEmpty ? "" : " | wc -l").toString();
                String str;
                if (timeout == 0) {
                    str = ShellUtils.exec(mergeCmd);
                } else {
                    str = ShellUtils.exec(mergeCmd, timeout, TimeUnit.SECONDS);
                }

                if (checkEmpty) {
                    if (!TextUtils.isEmpty(str)) {
                        counter += score;
                    }
                } else if (!TextUtils.isEmpty(str) && Integer.valueOf(str.trim()) > 0) {
                    counter += score;
                }
            }
        }
        return counter;
    }

    public int scoreSysFile(JSONObject jsonObject) {
        int score = 0;
        JSONArray file = jsonObject.optJSONArray(sysFileKey);
        if (file != null) {
            score += scoreRules(file);
        }
        return score;
    }

    public int scoreVendorKeys(JSONArray keys) {
        int score = 0;
        for (int i = 0; i < keys.length(); i++) {
            JSONObject keyObj = keys.optJSONObject(i);
            JSONArray rules = keyObj.optJSONArray(sysFileKey);
            if (rules != null) {
                score += scoreRules(rules);
            }
        }
        return score;
    }

    /**
     * A rule may hold "ret_s" (a hit when output is non-empty), "ret_d" (a hit when the wc -l
     * count is above 0), both, or neither; an absent array adds nothing.
     */
    public int scoreRules(JSONArray rules) {
        int counter = 0;
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            JSONArray stringValueChecks = rule.optJSONArray("ret_s");
            if (stringValueChecks != null) {
                counter += runCommands(stringValueChecks, true);
            }
            JSONArray directCheckRules = rule.optJSONArray("ret_d");
            if (directCheckRules != null) {
                counter += runCommands(directCheckRules, false);
            }
        }
        return counter;
    }
}
