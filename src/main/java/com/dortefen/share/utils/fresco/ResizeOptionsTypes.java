/*
 * Maps three size codes (small, medium, large) to fixed Fresco ResizeOptions pixel bounds that the
 * drawee views attach to image requests, with large as the default. Any other code is rejected
 * with an IllegalArgumentException.
 */
package com.dortefen.share.utils.fresco;

import androidx.annotation.IntDef;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @function:  对于可用图片的宽高进行预置，进行压缩等处理，防止OOM
 */
final class ResizeOptionsTypes {
    // 200 150
    public static final int TYPE_S = 1;
    // 360 300
    public static final int TYPE_M = 2;
    // 720 600
    public static final int TYPE_L = 3;

    /**
     * Source-only retention means lint checks this annotation at compile time only, so any int can
     * still arrive here at run time.
     */
    @IntDef({TYPE_S, TYPE_M, TYPE_L})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeOptionsType {
    }

    //默认图片大小类型
    public static final int TYPE_ORDER = TYPE_L;

    /**
     * Widths and heights are in pixels; for example TYPE_M yields ResizeOptions(360, 300).
     */
    static ResizeOptions getResizeOptions(@ResizeOptionsType int resizeOptionsType) {
        int resizeWidth = 0;
        int resizeHeight = 0;
        switch (resizeOptionsType) {
            case TYPE_S:
                resizeWidth = 200;
                resizeHeight = 150;
                break;
            case TYPE_M:
                resizeWidth = 360;
                resizeHeight = 300;
                break;
            case TYPE_L:
                resizeWidth = 720;
                resizeHeight = 600;
                break;
            default:
                // Every valid code is handled above, so reaching here means the code is unknown,
                // and this call throws instead of returning a 0 by 0 size.
                checkResizeOptionsType(resizeOptionsType);
                break;

        }
        return new ResizeOptions(resizeWidth, resizeHeight);
    }

    private static void checkResizeOptionsType(@ResizeOptionsType int resizeOptionsType) {
        switch (resizeOptionsType) {
            case TYPE_S:
            case TYPE_M:
            case TYPE_L:
                break;
            default:
                throw new IllegalArgumentException("resizeOptionsType is illegal,cause:This resizeOptionsType not supported");
        }
    }
}
