/*
 * Parses a response string into a JSONObject and, when info codes are expected, pulls out
 * infocode, optional infotext and result; the typed getters then read further keys from the same
 * parsed object. The string is parsed once per construction, and callers may overwrite the
 * extracted fields through the setters.
 */
package com.dortefen.commons.network;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonString {

	private static final String TAG = LogUtil.makeLogTag( CommonJsonString.class );
    private boolean canParse = true;


    private JSONObject mJsonObject;

    /**
     * infocode 信息代码
     */
    private String mInfoCode;


    /**
     * 信息内容
     */
    private String mInfoText;
    
    /**
     * result内容,公共逻辑默认为非json
     */
    private String mResult;

    /**
     *如果JSON数据确认为不带infocode的JSON，请使用setResult方法
     *
     */
    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }



    /**
     * Throws JSONException when the text is not a JSON object or when hasInfoCode is true and
     * infocode is missing; the original error is logged and rethrown with its message prefixed.
     * Result is read only when infocode equals "000000", so for any other code getResult stays
     * null unless setResult is called; for example {"infocode":"1","infotext":"x"} gives code "1",
     * text "x" and a null result.
     */
    public CommonJsonString(String returnstr, String tradeLine, boolean hasInfoCode) throws JSONException {
        try {
            LOGGER.d(TAG, "returnstr = "+returnstr);

            mJsonObject = new JSONObject(returnstr);
            if(hasInfoCode){
                mInfoCode = mJsonObject.getString("infocode");
                if(mJsonObject.has("infotext")){
                    mInfoText = mJsonObject.getString("infotext");
                }
                if("000000".equals(mInfoCode)){
                    mResult = mJsonObject.getString("result");
                }
            }
        } catch (JSONException e) {
            LOGGER.e(TAG, "", e);
            throw new JSONException("json格式出错: " + e.getMessage());
        }
    }

    public boolean canParse() {
        return canParse;
    }

    /**
     * The shorter constructors all forward to the three-argument one with infocode parsing on,
     * except the boolean overload, which lets callers turn it off.
     */
    public CommonJsonString(String returnstr) throws JSONException {
        this(returnstr, null, true);
    }

    public CommonJsonString(String returnstr, String tradeLine) throws JSONException {
        this(returnstr, tradeLine, true);
    }

    public CommonJsonString(String returnstr, boolean hasInfoCode) throws JSONException {
        this(returnstr, null, hasInfoCode);
    }

    public String getInfoCode() {
        return mInfoCode;
    }

    public void setInfoCode(String infoCode) {
        this.mInfoCode = infoCode;
    }

    public String getInfoText() {
        return mInfoText;
    }

    public void setInfoText(String infoText) {
        this.mInfoText = infoText;
    }

    /**
     * Only this check is non-throwing; the getters below throw JSONException when the key is
     * absent or its value cannot be converted to the requested type.
     */
    public boolean has(String sp) {
        return mJsonObject.has(sp);
    }

    public String getString(String sp) throws JSONException {
        return mJsonObject.getString(sp);
    }

    public int getInt(String sp) throws JSONException {
        return mJsonObject.getInt(sp);
    }

    public double getDouble(String sp) throws JSONException {
        return mJsonObject.getDouble(sp);
    }

    public long getLong(String sp) throws JSONException {
        return mJsonObject.getLong(sp);
    }

    public JSONArray getJSONArray(String sp) throws JSONException {
        return mJsonObject.getJSONArray(sp);
    }
    
    public JSONObject getJSONObject(String sp) throws JSONException {
        return mJsonObject.getJSONObject(sp);
    }
}
