/*
 * Computes a numeric emulator score from an encrypted JSON configuration. computeScore loads and
 * parses the configuration, then adds the results of several scorers in this order: SysPropChecker
 * for the system-property rules, CommandRuleScorer for the base and vendor shell-command rules,
 * and scoreBuildInfo for the Build field patterns. A higher total means more rules matched.
 */
package com.dortefen.xxzl.deviceid.detect;

import android.os.Build;

import com.dortefen.xxzl.deviceid.crypto.Cipher2;
import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.Decoder;
import com.dortefen.xxzl.deviceid.info.FileUtils2;
import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.info.StringMatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmulatorScorer {
    /**
     * Reads keycfg.enc through the app context, decrypts it with Cipher2 and decodes the bytes to
     * a string. If decryption returns null, it logs and returns an empty string; the JSONObject
     * constructor in computeScore rejects that by throwing, so the score stays 0.
     */
    private String loadKeyConfig() {
        byte[] buffer = FileUtils2.readBytes(AppContext.getContext(), "keycfg.enc");
        Cipher2 cipher = new Cipher2();
        cipher.setKey("KEYCFG_DECRYPT_KEY");
        byte[] data = cipher.decrypt(buffer);
        if (data != null) {
            return Decoder.decode(data);
        } else {
            Logger.d("vc", "fail to dec locak vm keys");
            return "";
        }
    }

    private int scoreBuildInfo(JSONObject jsonObject) {
        Map<String, String> regex = new HashMap<String, String>();

        regex.put(Build.FINGERPRINT, jsonObject.optString("fp"));
        regex.put(Build.BRAND, jsonObject.optString("brand"));
        regex.put(Build.DISPLAY, jsonObject.optString("display"));
        regex.put(Build.HARDWARE, jsonObject.optString("hd"));
        regex.put(Build.MODEL, jsonObject.optString("model"));
        regex.put(Build.MANUFACTURER, jsonObject.optString("mf"));
        regex.put(Build.DEVICE, jsonObject.optString("dev"));

        int counter = 0;

        // Each Build field whose value matches any "|"-separated pattern from its config entry
        // adds 100. For example, a model pattern "a|b" that matches adds 100 once, not once per
        // pattern.
        for (Map.Entry<String, String> entry : regex.entrySet()) {
            String[] keywords = entry.getValue().split("\\|");
            if (StringMatcher.matchesAny(entry.getKey(), keywords)) {
                counter += 100;
            }
        }
        return counter;
    }

    public int computeScore() {
        SysPropChecker sysPropChecker = new SysPropChecker();
        CommandRuleScorer linuxCmdChecker = new CommandRuleScorer();
        int score = 0;
        // Any exception, including one from a missing config section, stops the remaining steps
        // but keeps what was already added. For example, 200 from properties and 100 from files
        // followed by a vendor failure returns 300.
        try {
            String key = loadKeyConfig();
            JSONObject jsonObject = new JSONObject(key);
            JSONObject baseCfg = jsonObject.optJSONObject("base_key");

            score += sysPropChecker.scoreSysProp(baseCfg.optJSONObject("sys_prop"));
            score += linuxCmdChecker.scoreSysFile(baseCfg);

            JSONArray vendorCfg = jsonObject.optJSONArray("vendor_key");
            score += linuxCmdChecker.scoreVendorKeys(vendorCfg);

            JSONObject buildInfoCfg = baseCfg.optJSONObject("build_info");
            score += scoreBuildInfo(buildInfoCfg);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return score;
    }
}
