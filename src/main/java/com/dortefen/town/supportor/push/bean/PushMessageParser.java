/*
 * Turns a push payload JSON string into a WBUTownPushMessage and never returns null. A null
 * string, malformed JSON or any parse exception gives back the message built so far, and
 * exceptions are logged. Payloads whose type is msg fill a content bean fixed at type 1 plus the
 * data bean. All other payloads also read aps, eventtracking, pushsource and isJumpTc. Parsing
 * also writes the content's publicLogParams into ActionLogBuilder's shared log parameters under
 * the push key, a global side effect on top of building the message.
 */
package com.dortefen.town.supportor.push.bean;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.push.PushLogKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageParser {
    public WBUTownPushMessage parse(String jsonString) {
        // Created before the null check so that callers always get an object. Its getters fill in
        // defaults for parts the payload left out.
        WBUTownPushMessage message = new WBUTownPushMessage();

        if (jsonString != null) {

            try {
                JSONObject object = new JSONObject(jsonString);

                JSONObject ibJson = null;
                // Only the exact type msg takes this branch. A missing type makes optString return
                // an empty string, which falls into the general branch.
                if ("msg".equals(object.optString("type"))) {
                    WBUTownPushMessage.ContentBean contentBean = new WBUTownPushMessage.ContentBean();
                    // In this branch the type is fixed at 1 whatever the payload says. Only
                    // pushFrom and publicLogParams are read from content here.
                    contentBean.setType(1);

                    ibJson = object.optJSONObject("content");
                    if(ibJson!=null){
                        contentBean.setPushfrom(ibJson.optString("pushFrom", ""));
                        //保存
                        ActionLogBuilder.updateLogParams(PushLogKeys.LOG_PUBLIC_PUSH_KEY, toLogParams(ibJson.optJSONArray("publicLogParams")));

                        // The array is converted a second time for the bean, so the bean and the
                        // shared log parameters end up holding separate lists.
                        contentBean.setPublicLogParams(toLogParams(ibJson.optJSONArray("publicLogParams")));

                    }
                    // Content is set even when the content object is missing, which leaves a bean
                    // whose only value is type 1.
                    message.setContent(contentBean);

                    WBUTownPushMessage.ImDataBean imBean = new WBUTownPushMessage.ImDataBean();
                    ibJson = object.optJSONObject("data");
                    if(ibJson!=null){
                        imBean.setSender_id(ibJson.optString("sender_id"));
                        imBean.setSender_source(ibJson.optInt("sender_source"));
                        imBean.setTo_id(ibJson.optString("to_id"));
                        imBean.setTo_source(ibJson.optInt("to_source"));
                        imBean.setMsg_id(ibJson.optString("msg_id"));
                        imBean.setMsg_type(ibJson.optInt("msg_type"));

                        // Data is set only when a data object exists, so getData can return null.
                        // This parser never sets the message's own type field.
                        message.setData(imBean);
                    }
                    return message;
                }else{
                    ibJson = object.optJSONObject("content");
                    if (ibJson!=null) {
                        // parseContent below repeats this update with the same array, so when
                        // content is present the shared parameters are written twice. When content
                        // is absent, only parseContent's update runs, and it stores six blanks.
                        ActionLogBuilder.updateLogParams(PushLogKeys.LOG_PUBLIC_PUSH_KEY, toLogParams(ibJson.optJSONArray("publicLogParams")));
                    }
                    WBUTownPushMessage.ContentBean contentBean = parseContent(ibJson);

                    message.setContent(contentBean);

                    if(ibJson!=null){
                        message.setIsJumpTc(ibJson.optString("isJumpTc", ""));
                    }

                    WBUTownPushMessage.ApsBean apsBean = parseAps(object.optJSONObject("aps"));

                    message.setAps(apsBean);



                    // A missing eventtracking becomes an empty string, and a missing pushsource
                    // becomes 0.
                    message.setEventtracking(object.optString("eventtracking", ""));

                    message.setPushsource(object.optInt("pushsource", 0));

                    WBUTownPushMessage.ImDataBean imdataBean = new WBUTownPushMessage.ImDataBean();
                    ibJson = object.optJSONObject("data");
                    if(ibJson!=null){
                        imdataBean.setSender_id(ibJson.optString("sender_id"));
                        imdataBean.setSender_source(ibJson.optInt("sender_source"));
                        imdataBean.setTo_id(ibJson.optString("to_id"));
                        imdataBean.setTo_source(ibJson.optInt("to_source"));
                        imdataBean.setMsg_id(ibJson.optString("msg_id"));
                        imdataBean.setMsg_type(ibJson.optInt("msg_type"));

                        message.setData(imdataBean);
                    }
                }
            } catch (Exception e) {
                LogUtil2.e("PushManager", e);
            }

        }
        return message;
    }

    /**
     * A missing aps object is replaced by an empty one, so an alert with a blank body and title is
     * still built.
     */
    private WBUTownPushMessage.ApsBean parseAps(JSONObject apsJson) {
        WBUTownPushMessage.ApsBean apsBean = new WBUTownPushMessage.ApsBean();
        if (apsJson == null) {
            apsJson = new JSONObject();
        }

        WBUTownPushMessage.ApsBean.AlertBean alertBean = parseAlert(apsJson.optJSONObject("alert"));

        apsBean.setAlert(alertBean);

        return apsBean;
    }

    private WBUTownPushMessage.ApsBean.AlertBean parseAlert(JSONObject alertJson) {
        WBUTownPushMessage.ApsBean.AlertBean alertBean = new WBUTownPushMessage.ApsBean.AlertBean();

        if (alertJson == null) {
            alertJson = new JSONObject();
        }

        alertBean.setBody(alertJson.optString("body", ""));
        alertBean.setTitle(alertJson.optString("title", ""));

        return alertBean;
    }

    /**
     * Reads every content field with a default: strings become empty and type becomes 0. A null
     * argument is treated as an empty object.
     */
    private WBUTownPushMessage.ContentBean parseContent(JSONObject contentJson) {
        WBUTownPushMessage.ContentBean contentBean = new WBUTownPushMessage.ContentBean();

        if (contentJson == null) {
            contentJson = new JSONObject();
        }
        contentBean.setAidata(contentJson.optString("aidata", ""));
        contentBean.setBatchId(contentJson.optString("batchId", ""));
        contentBean.setContent(contentJson.optString("content", ""));
        contentBean.setInfoId(contentJson.optString("infoId", ""));
        contentBean.setType(contentJson.optInt("type", 0));
        contentBean.setPushfrom(contentJson.optString("pushFrom", ""));

        // This shared-parameter update happens for every general-branch payload, even without
        // content. In that case toLogParams(null) stores six empty strings.
        ActionLogBuilder.updateLogParams(PushLogKeys.LOG_PUBLIC_PUSH_KEY, toLogParams(contentJson.optJSONArray("publicLogParams")));

        // extractPublicLogParams returns null when the key is absent or is not an array, and
        // toLogParams then supplies the six blanks.
        contentBean.setPublicLogParams(toLogParams(extractPublicLogParams(contentJson)));

        return contentBean;
    }

    private JSONArray extractPublicLogParams(JSONObject contentJson) {
        try {
            return contentJson.optJSONArray("publicLogParams");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Converts each element with String.valueOf, so [1,"a",true] gives "1", "a", "true". A null or
     * empty array, or any exception, gives six empty strings.
     */
    private List<String> toLogParams(JSONArray jsonArray) {
        try {
            if (null != jsonArray && jsonArray.length() > 0) {
                List<String> jsonValues = new ArrayList<String>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonValues.add(String.valueOf(jsonArray.get(i)));
                }

                return jsonValues;
            }

            return new ArrayList<>(Arrays.asList("", "", "", "", "", ""));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>(Arrays.asList("", "", "", "", "", ""));
        }

    }
}
