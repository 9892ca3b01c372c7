/*
 * Picks image size limits from the screen's shorter side in three tiers. A 1080x1920 screen gets a
 * 1080 minimum side and a 1000 memory limit, 720-wide screens get 720 and 500, and smaller ones
 * get 480 and 180.
 */
package com.dortefen.activity.publish;

import android.app.Activity;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;

public class PicSizeConfig {
    //设置图片最小长边尺寸
    public final int PIC_MIN_SIZE;
    //图片转码时允许的最大像素数
    public final int PIC_MAX_PIXELS;
    //设置图片转码时最大的允许存储空间，超过这个尺寸，转码时需要压缩图片尺寸
    public final int PIC_MAX_MEMORRY_SIZE;

    public PicSizeConfig(Activity activity) {
        int w = DeviceInfoUtils.getScreenWidth(activity);
        int h = DeviceInfoUtils.getScreenHeight(activity);
        int screenLen = w < h ? w : h;
        if (screenLen >= 1080) {
            PIC_MIN_SIZE = 1080;
            PIC_MAX_MEMORRY_SIZE = 1000;
        } else if (screenLen >= 720) {
            PIC_MIN_SIZE = 720;
            PIC_MAX_MEMORRY_SIZE = 500;
        } else {
            PIC_MIN_SIZE = 480;
            PIC_MAX_MEMORRY_SIZE = 180;
        }

        // The pixel budget is the minimum side squared times 4/3. For 1080 that is 1,555,200;
        // multiplying before dividing keeps the integer result exact.
        PIC_MAX_PIXELS = PIC_MIN_SIZE * PIC_MIN_SIZE * 4 / 3;
    }
}
