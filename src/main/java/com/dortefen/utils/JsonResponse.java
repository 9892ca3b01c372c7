/*
 * Wraps a server JSON reply built around infocode, infotext and result, and gives access to the
 * body through JSONObject-style getters. When result parsing is on, the constructors read infocode
 * and infotext, then swap the delegate for the "result" object if ErrorCode.parseInt gives 0, or
 * for an empty object for codes 200001 and 200111. Any other code keeps the whole reply as the
 * delegate. Malformed input is logged and rethrown as a new JSONException, and the getters forward
 * to whichever object is left as the delegate.
 */
package com.dortefen.utils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.exception.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsonResponse {

    /**
     * 解析代理对象
     */
    private JSONObject jsonObject;

    /**
     * infocode字符串
     */
    private String infoCode;

    /**
     * 业务结果说明文字
     */
    private String infoText;

    /**
     * 标记是否能进行数据的解析
     */
    private boolean canParse = true;

    /**
     * @param jsonToParse        要解析的json字符串
     * @param removeContainerKey 未使用
     * @param parseResult        是否解析infocode和result节点下的数据。true解析result,false不解析.
     * @throws JSONException 如果抛出此异常表示后台返回的不是标准的业务数据
     */
    public JsonResponse(String jsonToParse, String removeContainerKey,
                        boolean parseResult) throws JSONException {
        try {
            LOGGER.d("58", "returnstr = " + jsonToParse);
            jsonObject = new JSONObject(jsonToParse);

            if (parseResult) {
                // getString throws when "infocode" is missing, so well-formed JSON without it
                // still fails here.
                infoCode = jsonObject.getString("infocode");

                if (jsonObject.has("infotext")) {
                    infoText = jsonObject.getString("infotext");
                }
                // result
                if (ErrorCode.parseInt(infoCode) == 0) {
                    // If the code is 0 but "result" is missing or not an object, this throws and
                    // the exception is rethrown below.
                    jsonObject = jsonObject.getJSONObject("result");
                } else if (String.valueOf(200001).equals(infoCode)
                        || "200111".equals(infoCode)) {
                    // 填充空对象，便于前端通过has方法判断， 而不是抛出空指针异常，或者JsonException异常
                    jsonObject = new JSONObject("{}");
                }
            }
        } catch (JSONException e) {
            LOGGER.e("58", "", e);
            // The new exception carries only the message; the original is logged just above.
            throw new JSONException(e.getMessage());
        }

    }

    public JsonResponse(String jsonToParse, String removeContainerKey,
                        boolean parseResult, boolean parseInfoText) throws JSONException {
        try {
            LOGGER.d("58", "returnstr = " + jsonToParse);

            jsonObject = new JSONObject(jsonToParse);

            if (parseResult) {
                infoCode = jsonObject.getString("infocode");

                if (jsonObject.has("infotext")) {
                    infoText = jsonObject.getString("infotext");
                }
                // result
                if (ErrorCode.parseInt(infoCode) == 0) {
                    jsonObject = jsonObject.getJSONObject("result");
                } else if (String.valueOf(200001).equals(infoCode)
                        || "200111".equals(infoCode)) {
                    // 填充空对象，便于前端通过has方法判断， 而不是抛出空指针异常，或者JsonException异常
                    jsonObject = new JSONObject("{}");
                }
            }

            // Reads from the current delegate, which after unwrapping is the "result" object. An
            // infotext inside result then replaces the one taken from the outer reply.
            if (parseInfoText) {
                if (jsonObject.has("infotext")) {
                    infoText = jsonObject.getString("infotext");
                }
            }
        } catch (JSONException e) {
            LOGGER.e("58", "", e);
            // Same as the other constructor, except the message gets a fixed prefix.
            throw new JSONException("json格式出错: " + e.getMessage());
        }
    }

    /**
     * 如果能解析则返回true
     */
    public boolean canParse() {
        // The field starts true and no code in this class changes it, so this returns true.
        return canParse;
    }

    /**
     * 标准的infocode结构
     */
    public JsonResponse(String jsonToParse) throws JSONException {
        // Result parsing is on and no container key is given.
        this(jsonToParse, null, true);
    }

    public JsonResponse(String jsonToParse, String removeContainerKey)
            throws JSONException {
        this(jsonToParse, removeContainerKey, true);
    }


    public JsonResponse(String jsonToParse, boolean parseResult)
            throws JSONException {
        this(jsonToParse, null, parseResult);
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    /*
     * -----------------下面是JSONObject的代理接口--------------------------
	 */
    public boolean has(String key) {
        // After code 200001 or 200111 the delegate is empty, so has returns false for every key
        // and the getters below throw.
        return jsonObject.has(key);
    }

    public String getString(String key) throws JSONException {
        return jsonObject.getString(key);
    }

    public int getInt(String key) throws JSONException {
        return jsonObject.getInt(key);
    }

    public double getDouble(String key) throws JSONException {
        return jsonObject.getDouble(key);
    }

    public long getLong(String key) throws JSONException {
        return jsonObject.getLong(key);
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        return jsonObject.getJSONArray(key);
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        return jsonObject.getJSONObject(key);
    }
}
