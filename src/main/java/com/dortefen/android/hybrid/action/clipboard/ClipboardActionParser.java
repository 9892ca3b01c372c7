/*
 * Builds a ClipboardBean from the action JSON, holding the name of the page's callback function.
 */
package com.dortefen.android.hybrid.action.clipboard;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 复制/粘贴解析类
 */
public class ClipboardActionParser extends WebActionParser {

    @Override
    public ActionBean parseWebjson(JSONObject json) {
        return parseAction(json);
    }

    public ClipboardBean parseAction(JSONObject json) {
        // Null JSON gives a null bean, which sendClipboardText ignores. A missing callback key
        // leaves the name empty.
        if (json == null) {
            return null;
        }
        ClipboardBean clipboardBean = new ClipboardBean();
        clipboardBean.callback = json.optString("callback", "");
        return clipboardBean;
    }
}
