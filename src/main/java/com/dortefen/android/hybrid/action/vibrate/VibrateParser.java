/*
 * Reads the vibrate action's time in milliseconds. A missing or non-numeric value gives 0, and an
 * error thrown while reading is logged and stores -1; VibrateAction skips both values.
 */
package com.dortefen.android.hybrid.action.vibrate;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class VibrateParser extends WebActionParser {

    public static String actionName = "vibrate";

    @Override
    public ActionBean parseWebjson(JSONObject jsonObject) {
        return parseVibrate(jsonObject);
    }

    public VibrateBean parseVibrate(JSONObject jsonObject) {
        VibrateBean vibrateBean = new VibrateBean();
        try {
            long time = jsonObject.optLong("time", 0L);
            vibrateBean.time = time;
        } catch (Throwable t) {
            HybridLog.error("Hybrid", "time invalid, " + jsonObject.toString());
            vibrateBean.time = -1;
        }
        return vibrateBean;
    }
}
