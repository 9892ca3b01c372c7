package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.google.gson.Gson;

/**
 * Share entry for modules: sends the share through the share component.
 */
public class ShareUtils {
    private static final Gson GSON = new Gson();

    public static void share(Context context, ShareInfoBean bean) {
        ShareActions.shareOne(context, bean);
    }

    /** Shares a picture of the view with the given id; a web page's bean is copied into the component's form. */
    public static void shareImage(Context context, com.dortefen.frame.parse.beans.ShareInfoBean bean, int resId) {
        ShareActions.shareCaptureScreen(context, bean instanceof ShareInfoBean ? (ShareInfoBean) bean
                : GSON.fromJson(GSON.toJson(bean), ShareInfoBean.class), resId);
    }
}
