/*
 * Builds a LeftBtnAction from the JSON params and changes the defaults only for the back and close
 * objects that are present.
 */
package com.dortefen.android.hybrid.action.navbar;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class LeftBtnActionParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseLeftBtnAction(json);
    }

    public LeftBtnAction parseLeftBtnAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        LeftBtnAction leftAction = new LeftBtnAction();

        JSONObject back = json.optJSONObject("back");
        if (back != null) {
            // The back button stays enabled unless status is exactly hide, so an absent or unknown
            // status shows it.
            leftAction.backButton.enabled = !"hide"
                    .equals(back.optString("status", "show"));
            // Without deviceback the device key follows the button: back {status: hide} disables
            // both, while {status: hide, deviceback: enable} hides the button but keeps the key.
            if (back.has("deviceback")) {
                leftAction.backButton.deviceBackEnabled = !"disable"
                        .equals(back.optString("deviceback", "enable"));
            } else {
                leftAction.backButton.deviceBackEnabled = leftAction.backButton.enabled;
            }
            leftAction.backButton.callback = back.optString("callback", null);
        }

        JSONObject close = json.optJSONObject("close");
        if (close != null) {
            // The close button is shown only when status is exactly show, the opposite default
            // from the back button.
            leftAction.closeButton.visible = "show".equals(close.optString("status", "hide"));
            leftAction.closeButton.text = close.optString("txt", "关闭");
            // An empty txt falls back to 关闭, so an empty value still gives the button a label.
            if (TextUtils.isEmpty(leftAction.closeButton.text)) {
                leftAction.closeButton.text = "关闭";
            }
            leftAction.closeButton.callback = close.optString("callback", null);
        }

        return leftAction;
    }
}
