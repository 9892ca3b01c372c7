/*
 * Maps a wallet question-list response onto WalletQABean with Gson and returns null on any parse
 * failure.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.WalletQABean;

import org.json.JSONException;

/**
 *我的钱包---问题列表信息解析
 */
public class WalletQAParser extends AbstractParser<WalletQABean> {
    @Override
    public WalletQABean parse(String response) throws JSONException {
        // Catching Exception covers Gson's unchecked errors too, so callers see a null result
        // instead of a thrown error.
        try {
            Gson gson = new Gson();
            WalletQABean walletQABean = gson.fromJson(response,WalletQABean.class);
            return walletQABean;
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return null;
    }
}
