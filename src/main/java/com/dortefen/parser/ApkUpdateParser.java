/*
 * Parses the update-check reply string into an ApkUpdateBean. Empty input gives null, and non-JSON
 * text makes the JSONObject constructor throw. Otherwise the bean's infocode mirrors statusCode,
 * and update fields are filled only when that code counts as success and a result object exists.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.model.ApkUpdateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkUpdateParser extends AbstractParser<ApkUpdateBean> {
    @Override
    public ApkUpdateBean parse(String json) throws JSONException {
        LOGGER.d("update", json);
        LOGGER.d("58", "  returnstr : " + json);
        ApkUpdateBean apkUpdateBean = null;
        if (!StringUtils.isEmpty(json)) {
            apkUpdateBean = new ApkUpdateBean();
            JSONObject jsonObject = new JSONObject(json);
            String infocode = jsonObject.optString("statusCode");
            // A statusCode of "1" is rewritten to "0" so the comparison with 0 below treats it as
            // success; e.g. "1" is stored as infocode "0".
            if (infocode.equals("1")) {
                infocode = "0";
            }
            apkUpdateBean.setInfocode(infocode);
            if (ErrorCode.parseInt(infocode) == 0) {
                JSONObject result = jsonObject.optJSONObject("result");
                if (result != null) {
                    apkUpdateBean.setPath(result.optString("apkUrl"));
                    apkUpdateBean.setVersionnumber(result.optString("newVersion"));
                    String isForce = result.optString("force");
                    // Only the exact string "1" marks a forced update; anything else, including a
                    // missing key, becomes "0".
                    if (!TextUtils.isEmpty(isForce) && "1".equals(isForce))
                        apkUpdateBean.setIsForce("1");
                    else
                        apkUpdateBean.setIsForce("0");
                    // needUpdate falls back to false when the key is missing.
                    apkUpdateBean.setNeedUpdate(result.optBoolean("needUpdate", false));
                    String updateDesc = result.optString("updateDesc");
                    // Literal backslash-n pairs become real newlines, e.g. "a\\nb" shows on two
                    // lines; an empty description leaves the prompt text unset.
                    if (!TextUtils.isEmpty(updateDesc))
                        apkUpdateBean.setPromptText(updateDesc.replace("\\n", "\n"));

                    apkUpdateBean.setMD5(result.optString("apkMD5"));
                    apkUpdateBean.setSkipCheck("0");
                }
            }
        }
        return apkUpdateBean;
    }
}
