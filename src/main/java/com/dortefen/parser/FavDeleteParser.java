/*
 * Parses a delete-favorite reply into a FavDelBean, returning a bean on every path, even for empty
 * or malformed input.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.FavDelBean;

import org.json.JSONException;
import org.json.my.JSONObject;

public class FavDeleteParser extends AbstractParser<FavDelBean> {

	@Override
	public FavDelBean parse(String returnstr)  throws JSONException {
		FavDelBean favBean = new FavDelBean();
		LOGGER.d("58", "  returnstr : " + returnstr);
		if (!TextUtils.isEmpty(returnstr)) {
			try {
				JSONObject json = new JSONObject(returnstr);
				if (json.has("islogin")) {
					favBean.state = false;
				}
			} catch (org.json.my.JSONException e) {
				LOGGER.e("TAG", "", e);
			}
			// The raw reply is kept as code only if state was not cleared by an islogin key;
			// malformed JSON is logged and leaves state unchanged.
			if (favBean.state) {
				favBean.code = returnstr;
			}
		}
		return favBean;
	}
}
