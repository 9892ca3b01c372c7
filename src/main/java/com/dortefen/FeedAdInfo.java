package com.dortefen;

import java.util.Map;

/**
 * What a feed H5 ad slot asks for: ad type, size and extra key/values, handed to the SDK's ad view.
 */
public class FeedAdInfo {
    private final int adType;
    private final int width;
    private final int height;
    private final Map<String, String> extras;

    public FeedAdInfo(int adType, int width, int height, Map<String, String> extras) {
        this.adType = adType;
        this.width = width;
        this.height = height;
        this.extras = extras;
    }

    public int getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
