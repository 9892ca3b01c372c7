/*
 * Parses the ajax/checkmobileauth reply into a VerifyResultBean, reading isSuccess, returnMessage
 * and the auth fields of the nested "entity" object.
 */
package com.dortefen.hybrid.jobpublish.phoneverify.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.AuthStatus;
import com.dortefen.hybrid.jobpublish.phoneverify.bean.VerifyResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyResultParser extends AbstractParser {


    @Override
    public VerifyResultBean parse(String str) throws JSONException {
        // An empty or null body returns null instead of a bean. Malformed JSON throws
        // JSONException from the constructor below.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        VerifyResultBean resultBean = new VerifyResultBean();
        JSONObject jsonObject = new JSONObject(str);
        resultBean.success = jsonObject.optBoolean("isSuccess");
        resultBean.message = jsonObject.optString("returnMessage");

        JSONObject entityJson = jsonObject.optJSONObject("entity");
        AuthStatus authStatus = new AuthStatus();
        // Without an "entity" object, resultBean.entity stays null. Missing fields inside it
        // default to false, 0 or "".
        if (entityJson != null) {
            authStatus.auth = entityJson.optBoolean("auth");
            authStatus.authType = entityJson.optInt("authType");
            authStatus.authDate = entityJson.optString("authDate");
            authStatus.authMobile = entityJson.optString("authMobile");

            resultBean.entity = authStatus;
        }

        return resultBean;
    }
}
