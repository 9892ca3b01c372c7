/*
 * Maps the whole reply string onto IncomeDetailBean with Gson; any exception, malformed JSON
 * included, is logged and the parser returns null instead of throwing.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.IncomeDetailBean;

import org.json.JSONException;

public class IncomeDetailParser extends AbstractParser<IncomeDetailBean> {
    @Override
    public IncomeDetailBean parse(String json) throws JSONException {
        Gson gson = new Gson();
        try {
            IncomeDetailBean bean = gson.fromJson(json, IncomeDetailBean.class);
            return bean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
