/*
 * Produces an empty PageLoadFinishBean for each request and ignores the JSON content.
 */
package com.dortefen.android.hybrid.action.t;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class PageLoadFinishParser extends WebActionParser {
    @Override
    public ActionBean parseWebjson(JSONObject webjson) {
        return parsePageLoadFinishBean(webjson);
    }


    public PageLoadFinishBean parsePageLoadFinishBean(JSONObject json){
          // A null JSON object still yields a bean, since nothing is read from it.
          PageLoadFinishBean bean = new PageLoadFinishBean();
       return  bean;
     }
}
