/*
 * Holds an image URL together with a flag saying whether that image may be downloaded; the flag
 * starts false, and the bean can be serialized.
 */
package com.dortefen.town.supportor.bigimg.bean;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class DownLoadImageBean implements BaseType, Serializable {

    boolean isCanDownload = false;

    String imageUrl;

    public boolean isCanDownload() {
        return this.isCanDownload;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCanDownload(boolean canDownload) {
        this.isCanDownload = canDownload;
    }
}
