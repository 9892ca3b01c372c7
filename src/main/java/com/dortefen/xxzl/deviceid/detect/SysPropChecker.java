/*
 * Scores system properties against JSON rules. scoreSysProp first walks the "kv" rule objects
 * through checkKeyValue, which needs each property to equal a configured value. It then walks the
 * "k" rule objects through checkKeys, which needs a property only to be non-empty. Each hit adds
 * its rule's score, and all hits are summed.
 */
package com.dortefen.xxzl.deviceid.detect;

import android.text.TextUtils;

import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.info.ShellUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysPropChecker {
    private int checkKeyValue(JSONObject jsonObject) {
        JSONObject kvpairs = jsonObject.optJSONObject("item");
        String value;
        String key;
        // A rule without "score" counts 100 per matching key. For example, item {"p": "1"} with
        // score 50 adds 50 when ShellUtils.getProp("p") returns "1".
        int score = jsonObject.optInt("score", 100);
        int counter = 0;

        Iterator<String> iterator = kvpairs.keys();
        while (iterator.hasNext()) {
            key = iterator.next();
            value = ShellUtils.getProp(key);
            // An empty property never counts here, even if the configured value is also empty.
            if (!TextUtils.isEmpty(value) && value.equals(kvpairs.optString(key))) {
                counter += score;
                Logger.d("SysPropChecker", "checkKVCfg: hit key");
            }
        }
        return counter;
    }

    private int checkKeys(JSONObject jsonObject) {
        JSONArray keys = jsonObject.optJSONArray("item");
        int score = jsonObject.optInt("score", 100);
        String key;
        int counter = 0;
        for (int i = 0; i < keys.length(); i++) {
            key = keys.optString(i);
            String value = ShellUtils.getProp(key);
            // Only presence is tested here: any non-empty value adds the score, whatever that
            // value is.
            if (!TextUtils.isEmpty(value)) {
                Logger.d("SysPropChecker", "checkKCfg: hit key");
                counter += score;
            }
        }
        return counter;
    }

    public int scoreSysProp(JSONObject jsonObject) {
        int score = 0;
        // get kv pair items

        JSONArray kvKeys = jsonObject.optJSONArray("kv");
        for (int i = 0; i < kvKeys.length(); i++) {
            JSONObject kvKey = kvKeys.optJSONObject(i);
            score += checkKeyValue(kvKey);
        }
        JSONArray kKeys = jsonObject.optJSONArray("k");
        // get k items
        for (int i = 0; i < kKeys.length(); i++) {
            JSONObject kKey = kKeys.optJSONObject(i);
            score += checkKeys(kKey);
        }

        return score;
    }
}
