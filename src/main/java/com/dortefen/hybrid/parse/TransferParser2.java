/*
 * Builds a CommonTransferBean whose jump protocol comes from a page transfer payload. The class
 * also exposes two action name constants, and parseWebjson delegates to parseTransfer.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonTransferBean;

import org.json.JSONObject;

public class TransferParser2 extends WebActionParser {
    public static final String OLD_ACTION = "loadpage";
    public static final String NEW_ACTION = "pagetrans";
    public static final String KEY_PROTOCOL = "protocol";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseTransfer(josnObject);
    }

    public CommonTransferBean parseTransfer(JSONObject josnObject) throws Exception {
        CommonTransferBean bean = new CommonTransferBean();
        // Requires a non-null josnObject, since has() is called without a null guard.
        if (josnObject.has(KEY_PROTOCOL)) {
            bean.setJumpProtocol(josnObject.getString(KEY_PROTOCOL));
        } else {
            // Without a protocol key, the whole payload serialized by toString becomes the
            // protocol, so {"a":1} is stored as the text {"a":1}.
            bean.setJumpProtocol(josnObject.toString());
        }
        return bean;
    }
}
