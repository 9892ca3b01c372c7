/*
 * Maps a JSON string straight onto UrlTransferBean with Gson, matching JSON keys to field names;
 * null or empty input yields null.
 */
package com.dortefen.parser;

import com.google.gson.Gson;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.UrlTransferBean;

import org.json.JSONException;

public class UrlTransferParser extends AbstractParser<UrlTransferBean>{
    @Override
    public UrlTransferBean parse(String jsonString) throws JSONException {
        Gson gson = new Gson();
        UrlTransferBean bean = gson.fromJson(jsonString, UrlTransferBean.class);
        return bean;
    }
}
