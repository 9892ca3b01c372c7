/*
 * Parses a key-count list reply into a Group of KeyCountItem. Empty input and unhandled error
 * codes give null, code 200001 gives an empty group, and success gives one item per inner array of
 * the result.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.sysextention.exception.ErrorCode;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.database.client.model.KeyCountItem;

import org.json.JSONArray;
import org.json.JSONException;

public class KeyCountListParser extends AbstractParser<Group<KeyCountItem>> {

	@Override
	public Group<KeyCountItem> parse(String json) throws JSONException {
		LOGGER.d("58", "  returnstr : " + json);
		Group<KeyCountItem> list = null;
		if (!StringUtils.isEmpty(json)) {
			// Passing false keeps the whole envelope, so infocode and result can be read here
			// directly.
			JsonResponse response = new JsonResponse(json, false);
			//错误码
			String code = response.getString("infocode");
			if (ErrorCode.parseInt(code) == 0) {
				// result is read as text and reparsed as an array; an empty string leaves the list
				// null.
				String resultjson = response.getString("result");
				if (!TextUtils.isEmpty(resultjson)) {
					JSONArray resultArray = new JSONArray(resultjson);
					list = new Group<KeyCountItem>();
					for (int i = 0; i < resultArray.length(); i++) {
						KeyCountItem item = new KeyCountItem();
						// Each entry is a positional array of count, key and an optional extra;
						// e.g. ["12","shoes","x"] gives count "12", key "shoes", extra "x".
						item.setCount(resultArray.getJSONArray(i).getString(0));
						item.setKey(resultArray.getJSONArray(i).getString(1));
						if (resultArray.getJSONArray(i).length() > 2) {
						    item.setExtra(resultArray.getJSONArray(i).getString(2));
						}
						list.add(item);
					}
				}
			} else if (String.valueOf(200001).equals(code)) {
				list = new Group<KeyCountItem>();
			}
		}
		return list;
	}

}
