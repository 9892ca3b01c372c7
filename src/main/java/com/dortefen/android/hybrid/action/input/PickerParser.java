/*
 * Turns a picker request's JSON into an InputBean, with a list of InputItems built from the
 * dataArr array. Each key is read only when present, so absent keys leave the bean's defaults
 * untouched. Some JSON keys are stored under fields with different names, for example callback
 * into name and placeholder into description.
 */
package com.dortefen.android.hybrid.action.input;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerParser extends WebActionParser {
  @Override
  public ActionBean parseWebjson(JSONObject json) throws JSONException {
    return parseData(json);
  }

  public InputBean parseData(JSONObject json) throws JSONException {
    if (json == null) {
      // A null request gives a null bean rather than an empty one.
      return null;
    }
    InputBean inputBean = new InputBean();

    if (json.has("callback")) {
      inputBean.setName(json.getString("callback"));
    }

    if (json.has("action_handler")) {
      inputBean.setUnit(json.getString("action_handler"));
    }

    if (json.has("full_path")) {
      inputBean.setHint(json.optString("full_path"));
    }

    // Throws JSONException if dataArrSel is present but not an object, and optInt yields 0 when
    // value is not a number.
    if (json.has("dataArrSel") && json.getJSONObject("dataArrSel").has("value")) {
      inputBean.setScale(json.getJSONObject("dataArrSel").optInt("value"));
    }

    if (json.has("selectedCor")) {
      inputBean.setTitle(json.getString("selectedCor"));
    }
    if (json.has("hbarColor")) {
      inputBean.setSubtitle(json.getString("hbarColor"));
    }

    if (json.has("dataArr")) {
      JSONArray itemJson = json.getJSONArray("dataArr");
      // An empty array leaves items unset instead of setting an empty list.
      if (itemJson != null && itemJson.length() > 0) {
        inputBean.setItems(parseItems(itemJson));
      }
    }
    return inputBean;
  }

  private List<InputBean.InputItem> parseItems(JSONArray json) throws JSONException {
    List<InputBean.InputItem> items = new ArrayList<>();
    for (int i = 0; i < json.length(); i++) {
      // Throws JSONException if an element is not an object, which aborts the whole parse.
      JSONObject item = json.getJSONObject(i);
      if (item != null) {
        items.add(parseItem(item));
      }
    }
    return items;
  }

  private InputBean.InputItem parseItem(JSONObject json) throws JSONException {
    InputBean.InputItem item = new InputBean.InputItem();

    if (json.has("suggest")) {
      item.title = json.getString("suggest");
    }

    if (json.has("suggestCor")) {
      item.titleColor = json.getString("suggestCor");
    }

    if (json.has("suggestError")) {
      item.errorText = json.getString("suggestError");
    }

    if (json.has("suggestErrorCor")) {
      item.errorColor = json.getString("suggestErrorCor");
    }

    if (json.has("title")) {
      item.label = json.getString("title");
    }

    if (json.has("unit")) {
      item.unit = json.getString("unit");
    }

    if (json.has("placeholder")) {
      item.description = json.getString("placeholder");
    }

    if (json.has("defaultValue")) {
      item.resultStr = json.getString("defaultValue");
    }


    if (json.has("selectedCor")) {
      item.format = json.getString("selectedCor");
    }

    if (json.has("type")) {
      item.defaultText = json.getString("type");
    }


    // optString returns an empty string for a missing key, so absent limits are skipped. A JSON
    // number works too: "intNum": 8 reads as "8", so maxLength is 8. Text such as "3.5" makes
    // parseInt throw NumberFormatException, which is unchecked and escapes parseWebjson.
    String maxLen = json.optString("intNum");
    if (!TextUtils.isEmpty(maxLen)) {
      item.maxLength = Integer.parseInt(maxLen);
    }
    String maxDecimal = json.optString("decimal");
    if (!TextUtils.isEmpty(maxDecimal)) {
      item.maxDecimals = Integer.parseInt(maxDecimal);
    }
    String minLen = json.optString("intMinNum");
    if (!TextUtils.isEmpty(minLen)) {
      item.minLength = Integer.parseInt(minLen);
    }
    return item;
  }
}
