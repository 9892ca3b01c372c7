/*
 * Base for config sections that each wrap one JSON object. containsFeature caches getFdList on its
 * first call and checks whether the feature's id from FeatureIds is among them. toIntArray reads
 * entries with optInt, so non-numeric entries become 0.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ConfigSection {
    protected JSONObject json;
    private int[] cachedFds = null;

    ConfigSection(JSONObject json) {
        this.json = json;
    }

    abstract public int[] getFdList();

    /**
     * A negative id from FeatureIds returns false without scanning. The cache is filled once per
     * section instance.
     */
    public boolean containsFeature(String feature) {
        if (null == cachedFds) {
            cachedFds = getFdList();
        }
        int featureId = FeatureIds.getFeatureId(feature);
        if (featureId >= 0) {
            for (int fdId : cachedFds) {
                if ((featureId == fdId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int[] toIntArray(JSONArray array) {
        if (null == array)
            return new int[0];
        int[] featureArray = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            featureArray[i] = array.optInt(i);
        }
        return featureArray;
    }
}
