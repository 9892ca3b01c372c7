/*
 * Wraps a reply string as a JSONObject and, when asked, unwraps the infocode/infotext/result
 * envelope so later getters read straight from the payload. Constructors parse once up front, and
 * every getter delegates to the held object, throwing org.json exceptions for missing or mistyped
 * keys.
 */
package com.dortefen.parser;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.exception.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

  private JSONObject jsonObject;
  private String infoCode;
  private String infoText;
  private boolean canParse = true;
  public boolean canParse() {
    return canParse;//判断是否可以解析的标识
  }

  public JsonResponse(String json) throws JSONException {
    this(json, null, true);
  }

  public JsonResponse(String json, String key) throws JSONException {
    this(json, key, true);
  }

  public JsonResponse(String json, boolean exParseResult) throws JSONException {
    this(json, null, exParseResult);
  }

  public JsonResponse(String json, String key, boolean exParseResult) throws JSONException {
    try {
      LOGGER.d("58", "returnstr = " + json);
      jsonObject = new JSONObject(json);
      // With exParseResult false the whole top-level object stays in place and infoCode stays
      // null.
      if (exParseResult) {
        infoCode = jsonObject.getString("infocode");
        if (jsonObject.has("infotext")) {
          infoText = jsonObject.getString("infotext");
        }
        // On success the held object becomes the result object, so later getters read payload
        // fields; getJSONObject throws if result is missing.
        if (ErrorCode.parseInt(infoCode) == 0) {
          jsonObject = jsonObject.getJSONObject("result");
        } else if (String.valueOf(200001).equals(infoCode) || "200111".equals(infoCode) ) {
          jsonObject = new JSONObject("{}");
        }
      }
    } catch (org.json.JSONException e) {
      LOGGER.e("58", "", e);
      // Parse failures are logged and rethrown as a new JSONException carrying only the message.
      throw new JSONException(e.getMessage());
    }
  }

  /**
   * Works like the three-argument constructor, plus an optional infotext read from the held object
   * after unwrapping.
   */
  public JsonResponse(String json, String key, boolean exParseResult, boolean exParseInfoText)
      throws JSONException {
    try {
      LOGGER.d("58", "returnstr = " + json);
      jsonObject = new JSONObject(json);
      if (exParseResult) {
        infoCode = jsonObject.getString("infocode");
        if (jsonObject.has("infotext")) {
          infoText = jsonObject.getString("infotext");
        }
        if (ErrorCode.parseInt(infoCode) == 0) {
          jsonObject = jsonObject.getJSONObject("result");
        } else if (String.valueOf(200001).equals(infoCode) || "200111".equals(infoCode) ) {
          jsonObject = new JSONObject("{}");
        }
      }

      // This runs after the swap, so with exParseResult true it reads infotext inside result and,
      // when present, overwrites the envelope's value.
      if (exParseInfoText && jsonObject.has("infotext")) {
        infoText = jsonObject.getString("infotext");
      }
    } catch (org.json.JSONException e) {
      LOGGER.e("58", "", e);
      throw new JSONException("json格式出错: " + e.getMessage());
    }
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

  public boolean has(String name) {
    return jsonObject.has(name);
  }

  public String getString(String name) throws JSONException {
    return jsonObject.getString(name);
  }

  public int getInt(String name) throws JSONException {
    return jsonObject.getInt(name);
  }

  public double getDouble(String name) throws JSONException {
    return jsonObject.getDouble(name);
  }

  public long getLong(String name) throws JSONException {
    return jsonObject.getLong(name);
  }

  public JSONArray getJSONArray(String name) throws JSONException {
    return jsonObject.getJSONArray(name);
  }

  public JSONObject getJSONObject(String name) throws JSONException {
    return jsonObject.getJSONObject(name);
  }
}
