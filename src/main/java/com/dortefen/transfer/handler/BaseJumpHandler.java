/*
 * Applies rewrites to a JumpEntity that subclasses build on: a list or weblist page whose params
 * JSON holds a "params" object with nsource "sou" becomes page type "sou", and a detail page whose
 * params have action "loadpage" and a non-empty url moves to the "core" tradeline. Non-empty
 * params must be a JSON object string, or JSONException reaches the caller.
 */
package com.dortefen.transfer.handler;

import android.text.TextUtils;

import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJumpHandler implements JumpHandler {

    @Override
    public void handle(JumpEntity jumpEntity) throws JSONException {
        String tradeline = jumpEntity.getTradeline();
        String pagetype = jumpEntity.getPagetype();
        String params = jumpEntity.getParams();

        if (("list".equals(pagetype) || "weblist".equals(pagetype)) && !TextUtils.isEmpty(params)) {
            JSONObject paramJson = new JSONObject(params);
            JSONObject param = paramJson.optJSONObject("params");
            if (param != null && "sou".equals(param.optString("nsource"))) {
                pagetype = "sou";
            }
        }

        if ("detail".equals(pagetype) && !TextUtils.isEmpty(params)) {
            JSONObject paramJson = new JSONObject(params);
            String action = paramJson.optString("action");
            if ("loadpage".equals(action) && !TextUtils.isEmpty(paramJson.optString("url"))) {
                tradeline = "core";
            }
        }
        jumpEntity.setTradeline(tradeline);
        jumpEntity.setPagetype(pagetype);
    }

    @Override
    public String getType() {
        return null;
    }

}
