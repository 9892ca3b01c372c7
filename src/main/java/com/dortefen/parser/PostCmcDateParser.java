/*
 * Parses a reply carrying a URL into a PostCMCDateBean: empty input gives null, non-JSON text
 * throws JSONException, and a reply without a url key gives a bean with no URL set.
 */
package com.dortefen.parser;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.model.PostCMCDateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCmcDateParser extends AbstractParser<PostCMCDateBean> {

	@Override
	public PostCMCDateBean parse(String returnstr)  throws JSONException {
		PostCMCDateBean indexBean = null;
		LOGGER.d("58", "  returnstr : " + returnstr);
		if (!StringUtils.isEmpty(returnstr)) {
			indexBean = new PostCMCDateBean();
			JSONObject json = new JSONObject(returnstr);
			if(json.has("url")){
				indexBean.setUrl(json.getString("url"));
			}
		}
		
		return indexBean;
	}
}
