/*
 * Parses one filter-history record into a FilterHistoryItemBean, returning null for empty input.
 * The raw JSON is stored whole, filterid is read as an int, and the first two entries of the data
 * array become the left and right item beans.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.FilterHistoryItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterHistoryParser extends AbstractParser<FilterHistoryItemBean> {

  @Override
  public FilterHistoryItemBean parse(String json) throws JSONException {
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    FilterHistoryItemBean item = new FilterHistoryItemBean();
    JSONObject jsonObject = new JSONObject(json);
    // The original string is kept alongside the parsed fields.
    item.setDataJson(json);
    if (jsonObject.has("filterid")) {
      item.setFilterId(jsonObject.getInt("filterid"));
    }
    if (jsonObject.has("data")) {
      JSONArray dataArray = jsonObject.getJSONArray("data");
      int length = dataArray.length();
      for (int i = 0; i < length; i++) {
        JSONObject dataObj = dataArray.getJSONObject(i);
        FilterHistoryItemBean.FilterHistoryDataBean bean = new FilterHistoryItemBean.FilterHistoryDataBean();
        if (dataObj.has("infoid")) {
          bean.setInfoId(dataObj.getString("infoid"));
        }
        if (dataObj.has("show_pic_url")) {
          bean.setPic_url(dataObj.getString("show_pic_url"));
        }
        if (dataObj.has("show_title")) {
          bean.setTitle(dataObj.getString("show_title"));
        }

        // Only indexes 0 and 1 are kept; later entries are still parsed but then dropped, and a
        // one-entry array leaves the right bean unset.
        if (i == 0) {
          item.setLeftBean(bean);
        } else if (i == 1) {
          item.setRightBean(bean);
        }
      }
    }


    return item;
  }

}
