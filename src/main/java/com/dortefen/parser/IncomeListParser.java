/*
 * Maps the whole reply string onto IncomeListBean with Gson; any exception, malformed JSON
 * included, is logged and null is returned instead of throwing.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.IncomeListBean;

import org.json.JSONException;

public class IncomeListParser extends AbstractParser<IncomeListBean> {
    @Override
    public IncomeListBean parse(String json) throws JSONException {
        Gson gson = new Gson();
        try {
            IncomeListBean bean = gson.fromJson(json, IncomeListBean.class);
            return bean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
