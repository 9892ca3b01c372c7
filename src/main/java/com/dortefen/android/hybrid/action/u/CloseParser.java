/*
 * Builds a CloseBean from the close action JSON, copying the optional code field.
 */
package com.dortefen.android.hybrid.action.u;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webjson) throws JSONException {
        return parseCloseBean(webjson);
    }

    /**解析json数据，创建CloseBean*/
    public CloseBean parseCloseBean(JSONObject webjson) throws JSONException {

        // A null JSON object yields null rather than an empty bean.
        if (webjson == null) {
            return null;
        }

        CloseBean bean = new CloseBean();

        // getString is called only after has() confirms the key, so a missing code leaves the
        // bean's field unset instead of throwing.
        if (webjson.has("code")) {
            bean.setCode(webjson.getString("code"));
        }

        return bean;
    }
}
