package com.dortefen.walle.ext.share;

import android.content.Context;

import com.dortefen.walle.ext.share.model.ShareInfoBean;

/**
 * Share entry for modules: sends the share through the share component.
 */
public class ShareUtils {
    public static void share(Context context, ShareInfoBean bean) {
        ShareActions.shareOne(context, bean);
    }

    /** Shares a picture of the view with the given id. */
    public static void shareImage(Context context, ShareInfoBean bean, int resId) {
        ShareActions.shareCaptureScreen(context, bean, resId);
    }
}
