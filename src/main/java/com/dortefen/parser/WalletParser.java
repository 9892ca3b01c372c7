/*
 * Maps a wallet response onto WalletBean with Gson and returns null when the input cannot be
 * parsed.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.WalletBean;

import org.json.JSONException;

/**
 *我的钱包---信息解析
 */
public class WalletParser extends AbstractParser<WalletBean> {
    @Override
    public WalletBean parse(String response) throws JSONException {
        // Every exception, including Gson's unchecked syntax errors, is caught and logged, so the
        // declared JSONException never leaves this method.
        try {
            Gson gson = new Gson();
            WalletBean walletBean = gson.fromJson(response,WalletBean.class);
            return walletBean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
