/*
 * Derives image size limits from the shorter screen side: 640 or more gives a minimum size of 640
 * and a storage limit of 150, and smaller screens get 480 and 100.
 */
package com.dortefen.hybrid.publish.edit.config;

import android.app.Activity;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;

/**
 * 根据不同的手机，确定图片的最大pixel和最大存储
 */
public class PicSizeConfig {
    /**
     * 图片的最大的pixel数
     */
    public final int PIC_MAX_PIXELS;

    /**
     * 上传图片尺寸的最小值
     */
    public final int PIC_MIN_SIZE;
    /**
     * 图片的最大存储空间
     */
    public final int PIC_MAX_MEMORRY_SIZE;

    public PicSizeConfig(Activity activity) {
        int picWidthSize = DeviceInfoUtils.getScreenWidth(activity);
        int picHeightSize = DeviceInfoUtils.getScreenHeight(activity);
        int minScreenSize = picWidthSize < picHeightSize ? picWidthSize : picHeightSize;

        if (minScreenSize >= 640) {
            PIC_MIN_SIZE = 640;
            PIC_MAX_MEMORRY_SIZE = 150;
        } else {
            //屏幕较小的手机
            PIC_MIN_SIZE = 480;
            PIC_MAX_MEMORRY_SIZE = 100;
        }
        // The pixel limit is a 3:4 area on the minimum size, with integer division: 640 gives 640
        // * 2560 / 3 = 546133, and 480 gives 307200.
        PIC_MAX_PIXELS = PIC_MIN_SIZE * (PIC_MIN_SIZE * 4) / 3;

    }
}
