/*
 * Turns a digit-keyboard web action's JSON into a DigitkeyboardBean. parseWebjson hands the object
 * to buildDigitKeyboardBean, which copies each top-level field with optString, so absent keys
 * become empty strings. It then converts the payTypeList array into value/text pairs kept in
 * order.
 */
package com.dortefen.parser;

import android.util.Pair;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.model.DigitkeyboardBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DigitKeyboardParser extends WebActionParser {

  public static final String ACTION = "digitKeyboardAction";

  private static final String KEY_CALLBACK = "callback";
  private static final String KEY_TEXT = "text";
  private static final String KEY_TITLE = "title";
  
  /**
   * 默认值
   */
  private static final String KEY_DEFAULT_VALUE = "defaultValue";
  /**
   * 默认支付类型id
   */
  private static final String KEY_DEFAULT_TYPE_ID = "defaultTypeID";
  /**
   * 支付类型列表
   */
  private static final String KEY_PAY_TYPE_LIST = "payTypeList";
  /**
   * 支付类型ID
   */
  private static final String KEY_VALUE = "value";
  /**
   * 联动金额
   */
  private static final String KEY_SUGGEST_MONEY = "suggestMoney";
  /**
   * 提示文案
   */
  private static final String KEY_SUGGEST_TEXT = "suggestText";
  /**
   * 跳转链接
   */
  private static final String KEY_JUMP_URL = "jumpURL";
  /**
   * 软键盘单位
   */
  private static final String KEY_UNIT = "unit";
  /**
   * 软键盘提示
   */
  private static final String KEY_TIPS = "tips";
  /**
   * 输入值最大长度
   */
  private static final String KEY_MAX_LENGTH = "maxLength";

  @Override
  public ActionBean parseWebjson(JSONObject json) throws Exception {
    DigitkeyboardBean post = buildDigitKeyboardBean(json);
    return post;
  }
  
  public DigitkeyboardBean buildDigitKeyboardBean(JSONObject json) throws Exception {

    final DigitkeyboardBean post = new DigitkeyboardBean();

    post.setDefaultValue(json.optString(KEY_DEFAULT_VALUE));
    post.setDefaultTypeId(json.optString(KEY_DEFAULT_TYPE_ID));
    post.setSuggestMoney(json.optString(KEY_SUGGEST_MONEY));
    post.setSuggestText(json.optString(KEY_SUGGEST_TEXT));
    post.setJumpAction(json.optString(KEY_JUMP_URL));
    post.setCallback(json.optString(KEY_CALLBACK));
    post.setTitle(json.optString(KEY_TITLE));
    post.setUnit(json.optString(KEY_UNIT));
    post.setTips(json.optString(KEY_TIPS));
    // optInt yields 0 when maxLength is absent or not numeric.
    post.setMaxlength(json.optInt(KEY_MAX_LENGTH));

    List<Pair<String, String>> list = new ArrayList<>();
    // The list is attached before it is filled, so the bean gets a list even when payTypeList is
    // missing; in that case it stays empty.
    post.setList(list);

    final JSONArray jsonArray = json.optJSONArray(KEY_PAY_TYPE_LIST);
    if (jsonArray != null) {
      for (int i = 0, length = jsonArray.length(); i < length; i++) {
        // getJSONObject throws if an entry is not an object, which aborts the whole parse; missing
        // value or text keys inside an entry become empty strings.
        JSONObject object = jsonArray.getJSONObject(i);
        String value = object.optString(KEY_VALUE);
        String text = object.optString(KEY_TEXT);
        // Each pair holds the pay type id first and its label second, in array order; e.g.
        // {"value":"2","text":"Card"} becomes Pair("2", "Card").
        list.add(new Pair<>(value, text));
      }
    }
    return post;
  }

}
