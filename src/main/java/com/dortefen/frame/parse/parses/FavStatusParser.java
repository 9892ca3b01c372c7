/*
 * Parses a favstatus request into an AddFavBean, copying the optional state value. A null input
 * yields null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.AddFavBean;

import org.json.JSONObject;

public class FavStatusParser extends WebActionParser {

    public static final String ACTION = "favstatus";
    public static final String STATE = "state";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        return parseFavStatus(json);
    }

    public AddFavBean parseFavStatus(JSONObject json) throws Exception {
        if (json == null)
            return null;
        AddFavBean addFavBean = new AddFavBean();
        // The literal state is the same string as the STATE constant used on the next line.
        if (json.has("state")) {
            addFavBean.setState(json.getString(STATE));
        }
        return addFavBean;
    }

}
