/*
 * Reads a text input request's JSON into TextInputData. It copies placeholder, value, max_length,
 * max_message and callback as strings, and any key that is absent becomes null. The dialog parses
 * max_length later, so a non-numeric value does not fail here.
 */
package com.dortefen.android.hybrid.action.textinput;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TextInputParser extends WebActionParser {

  @Override
  public ActionBean parseWebjson(JSONObject json) {
    return parseData(json);
  }

  public TextInputData parseData(JSONObject json) {
    if (json == null) {
      // A null request gives null rather than empty data.
      return null;
    }
    TextInputData data = new TextInputData();
    data.setPlaceholder(readString(json, "placeholder"));
    data.setValue(readString(json, "value"));
    data.setMaxLength(readString(json, "max_length"));
    data.setMaxMessage(readString(json, "max_message"));
    data.setCallback(readString(json, "callback"));
    return data;
  }

  private String readString(JSONObject json, String key) {
    if (json.has(key)) {
      try {
        return json.getString(key);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

}
