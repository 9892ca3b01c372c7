package com.dortefen.utils;

import android.content.Context;

import com.dortefen.frame.parse.beans.ShareInfoBean;
import com.dortefen.walle.ext.share.ShareUtils;
import com.google.gson.Gson;

/** Hands a web page's share to the share component (its bean form, field for field). */
public class BusinessUtil {
    private static final Gson GSON = new Gson();

    public static void share(Context context, ShareInfoBean bean) {
        if (bean == null) {
            return;
        }
        // the component's bean redeclares capture_type etc., so Gson cannot copy into it; the request takes the fields as they are
        com.dortefen.walle.ext.share.ShareActions.shareOne(context, bean);
    }
}
