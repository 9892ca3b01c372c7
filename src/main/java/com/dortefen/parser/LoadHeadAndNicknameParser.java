/*
 * Parser for the head-and-nickname reply that ignores its input and returns null for every string.
 */
package com.dortefen.parser;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.LoadHeadAndNicknameRespBean;

import org.json.JSONException;

public class LoadHeadAndNicknameParser  extends AbstractParser<LoadHeadAndNicknameRespBean> {
	
	@Override
	public LoadHeadAndNicknameRespBean parse(String json) throws JSONException {
		return null;
	}
}
