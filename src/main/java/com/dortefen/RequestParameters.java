/*
 * Holds the settings for an ad request, made through the nested Builder. Builder starts from fixed
 * defaults and collects changes by chaining. build copies those fields into a new instance, whose
 * count and extras can still be changed afterwards through setters.
 */
package com.dortefen;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    public static final String TAG = "RequestParameters";
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int MAX_COUNT = 15;
    /**
     * The constructor does not set this, so it stays null unless a subclass assigns it.
     */
    protected String baseUrl;
    private final String keywords;
    private int count;
    private boolean nativeAd;
    private int adType;
    private int width = 0;
    private int height = 0;
    private Map<String, String> extras;

    private RequestParameters(Builder builder) {
        this.keywords = builder.keywords;
        this.count = builder.count;
        this.width = builder.width;
        this.height = builder.height;
        this.nativeAd = builder.nativeAd;
        this.adType = builder.adType;
        // The builder's own map is stored, not a copy, so later putExtra calls on the same Builder
        // also change instances already built.
        this.setExtras(builder.extras);
    }

    public final String getKeywords() {
        return keywords;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNativeAd() {
        return this.nativeAd;
    }

    public Map<String, String> getExtras() {
        return this.extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * Defaults are 3 items, 640 by 480, ad type 1 and not native. No setter exists here for
     * keywords, count or nativeAd, so built objects start with null, 3 and false for them.
     */
    public static class Builder {
        private String keywords;
        private Map<String, String> extras = new HashMap<String, String>();
        private int count = 3;
        private boolean nativeAd = false;
        private int width = 640;
        private int height = 480;
        private int adType = 1;

        public final Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public final Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public final Builder withAdType(int type) {
            this.adType = type;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value, as HashMap.put does.
         */
        public final Builder putExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public final RequestParameters build() {
            RequestParameters parameters = new RequestParameters(this);
            return parameters;
        }
    }
}
