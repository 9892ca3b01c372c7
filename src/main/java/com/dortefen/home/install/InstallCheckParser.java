/*
 * Parses the JSON of the web action named by ACTION into an InstallBean, copying the optional
 * callback and scheme strings. A missing key leaves that field at its default, and parseWebjson
 * returns the parsed bean unchanged.
 */
package com.dortefen.home.install;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.InstallBean;

import org.json.JSONObject;

public class InstallCheckParser extends WebActionParser {

    public static final String ACTION = "is_app_installed";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        InstallBean bean = parseInstall(json);
        return bean;

    }

    public  InstallBean parseInstall(JSONObject json) throws Exception{
        InstallBean bean = new InstallBean();
        if(json.has("callback")){
            bean.callback = json.getString("callback");
        }
        if(json.has("scheme")){
            bean.scheme = json.getString("scheme");
        }
        return  bean;
    }
}
