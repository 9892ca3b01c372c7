/*
 * Parses the update_userinfo web action into a CommonUpdateUserInfoBean that holds only a callback
 * name; parseWebjson delegates to parseUpdateUserInfo.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonUpdateUserInfoBean;

import org.json.JSONObject;

public class UpdateUserInfoParser extends WebActionParser {

  public static final String ACTION_COMMON = "update_userinfo";

  @Override
  public ActionBean parseWebjson(JSONObject jsonObject) throws Exception {
    return parseUpdateUserInfo(jsonObject);
  }

  public CommonUpdateUserInfoBean parseUpdateUserInfo(JSONObject jsonObject) throws Exception {
    CommonUpdateUserInfoBean bean = new CommonUpdateUserInfoBean();
    // Requires a non-null jsonObject; a missing callback key becomes an empty string.
    bean.callback = jsonObject.optString("callback");
    return bean;

  }


}
