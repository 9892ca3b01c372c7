package com.dortefen.share.utils;

import android.content.Context;

/**
 * Created with each WeChat share; the share reads no size from it, it keeps the place of the
 * picture size helper.
 */
public class PicSizeUtil {
    public PicSizeUtil(Context context) {
    }
}
