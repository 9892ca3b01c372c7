/*
 * Parses a save-favorite reply into a FavSaveBean, returning null for empty input. State takes its
 * value from whichever of state, status and islogin is present last in that order, and msgcode
 * fills the message. Malformed JSON is logged and yields a bean with nothing set.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.FavSaveBean;

import org.json.JSONException;
import org.json.my.JSONObject;

/**
 * 解析收藏请求的实体对象
 * 
 */
public class FavSaveParser extends AbstractParser<FavSaveBean> {

	@Override
	public FavSaveBean parse(String returnstr) throws JSONException {
		LOGGER.d("58", "  returnstr : " + returnstr);
		LOGGER.d("TAG", "  returnstr : " + returnstr);
		FavSaveBean favSaveBean = null;
		if (!TextUtils.isEmpty(returnstr)) {
			favSaveBean = new FavSaveBean();
			try {
                JSONObject json = new JSONObject(returnstr);
				// All three checks write the same field, so islogin overrides status, which
				// overrides state; e.g. {"state":"1","islogin":"0"} leaves state "0".
				if (json.has("state")) {
					favSaveBean.setState(json.getString("state"));
				}
				if (json.has("status")) {
					favSaveBean.setState(json.getString("status"));
				}
				if (json.has("islogin")) {// 没登录标识为islogin
					favSaveBean.setState(json.getString("islogin"));
				}
				if (json.has("msgcode")) {
					favSaveBean.setMsg(json.getString("msgcode"));
				}
				LOGGER.d("TAG1", "--favBean state=" + favSaveBean.getState()
						+ ",msgcode=" + favSaveBean.getMsg());
			} catch (org.json.my.JSONException e) {
        LOGGER.e("TAG", "", e);
			}
		}
		return favSaveBean;
	}
}
