/*
 * Maps a withdrawal-info response onto WithdrawBean with Gson and returns null when parsing fails.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.WithdrawBean;

import org.json.JSONException;

/**
 *我的钱包---提现信息解析
 */
public class WithdrawParser extends AbstractParser<WithdrawBean> {
    @Override
    public WithdrawBean parse(String response) throws JSONException {
        // Any failure is logged and turned into null, so a null result can mean unparsable input
        // as well as empty input.
        try {
            Gson gson = new Gson();
            WithdrawBean withdrawBean = gson.fromJson(response,WithdrawBean.class);
            return withdrawBean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
