/*
 * Reads callback and data from the action JSON into a ClipboardBean.
 */
package com.dortefen.android.hybrid.action.v;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class ClipboardParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webjson) {
        return parseClipboardBean(webjson);
    }

    public ClipboardBean parseClipboardBean(JSONObject json) {

        if (json == null) {
            return null;
        }

        ClipboardBean datainfo = new ClipboardBean();
        datainfo.callback = json.optString("callback", "");
        // data defaults to null rather than an empty string, so the handler can recognise a
        // missing value and skip the copy; callback defaults to "".
        datainfo.data = json.optString("data", null);

        return datainfo;
    }
}
