/*
 * Parses pagetrans and loadpage requests. TransferBeanParser reads the JSON, and its content,
 * tradeline, action and version are copied into a TransferWebBean. A null result from
 * TransferBeanParser makes this method return null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.parsers.AbstractPageJumpParser;
import com.dortefen.lib.transfer.TransferBean;
import com.dortefen.lib.transfer.TransferBeanParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pagetrans/loadpage跳转协议解析
 *
 */
public class TransferParser extends AbstractPageJumpParser {

    public static final String NEW_ACTION = "pagetrans";
    /**
     * Both action names are handled by this one parser; TransferWebBean.check() tells them apart
     * by the parsed action value.
     */
    public static final String OLD_ACTION = "loadpage";

    @Override
    public TransferWebBean parseWebjson(JSONObject json) throws JSONException {
        TransferBean transferBean = null;
        // TransferBeanParser does the actual JSON reading; this method only adapts its result into
        // a web-action bean.
        transferBean =  TransferBeanParser.parse(json);
        if(transferBean != null){
            TransferWebBean transferWebBean = new TransferWebBean();
            transferWebBean.setContent(transferBean.getContent());
            transferWebBean.setTradeline(transferBean.getTradeline());
            transferWebBean.setAction(transferBean.getAction());
            transferWebBean.setVersion(transferBean.getVersion());
            return transferWebBean;
        }
        return null;
    }
}
