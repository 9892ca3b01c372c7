/*
 * Maps a size type to fixed Fresco ResizeOptions: 1 gives 200x150, 2 gives 360x300 and 3 gives
 * 720x600, and any other type is rejected.
 */
package com.dortefen.commons.picture.fresco.utils;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 功能： 判断并且得到new ResizeOptions
 */
public class WubaResizeOptionsUtil {
    
    //封装 new ResizeOptions(width, height)，类型：1 小图、2 中图、3 大图
    public static ResizeOptions getNewResizeOptionsByType(int resizeOptionsType){
        int width = 0;
        int height = 0;
        switch (resizeOptionsType) {
            case 1:
                width = 200;
                height = 150;
                break;
            case 2:
                width = 360;
                height = 300;
                break;
            case 3:
                width = 720;
                height = 600;
                break;
            default:
            	// Any other type reaches checkResizeOptionsType, which always throws for it, so
            	// the 0x0 options below are never returned.
            	checkResizeOptionsType(resizeOptionsType);
                break;
        }
        return new ResizeOptions(width, height);
    }

    /**
     * Throws IllegalArgumentException for any value but 1, 2 or 3, including 0 and negatives, and
     * returns normally otherwise.
     */
    public static void checkResizeOptionsType(int resizeOptionsType) {
        if (resizeOptionsType != 1
        	&& resizeOptionsType != 2
        	&& resizeOptionsType != 3) {
			throw new IllegalArgumentException(
					"resizeOptionsType is illegal,cause:This resizeOptionsType not supported");
		}
	}
}
