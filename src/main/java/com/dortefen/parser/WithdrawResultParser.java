/*
 * Maps a withdrawal-result response onto WithdrawResultBean with Gson and gives null instead of an
 * exception when parsing fails.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.WithdrawResultBean;

import org.json.JSONException;

/**
 *我的钱包---提现结果解析
 */
public class WithdrawResultParser extends AbstractParser<WithdrawResultBean> {
    @Override
    public WithdrawResultBean parse(String response) throws JSONException {
        // A new Gson instance is created on each call, and every exception it raises is logged
        // here rather than passed to the caller.
        try {
            Gson gson = new Gson();
            WithdrawResultBean bean = gson.fromJson(response, WithdrawResultBean.class);
            return bean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
