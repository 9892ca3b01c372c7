/*
 * Holds millisecond-style timestamps for one load: entry, resource lookup, bundle load and
 * execution finish, plus the mode. toJson normalises the timestamps before serialising, and it
 * writes the normalised values back into the fields.
 */
package com.dortefen.rn.performance;

import com.dortefen.rn.common.log.WubaRNLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: RN性能监控
 */
public final class RNPerformance {
    //in
    public long inTime;

    //getResource
    public long resourceStart;
    public long resourceEnd;

    //bundle
    public long bundleStart;
    public long bundleEnd;

    //excute
    public long excuteFinish;

    public String mode;


    /**
     * mode must be non-null here, because equals is called on it directly.
     */
    public String toJson(){
        JSONObject jsonObject = null;
        try {
            if (mode.equals("async")) {
                // In async mode the lookup and bundle times all collapse to inTime; for example,
                // inTime 1000 makes all four fields 1000.
                resourceStart = inTime;
                resourceEnd = inTime;
                bundleStart = inTime;
                bundleEnd = inTime;
            } else {
                // Zero counts as "not recorded", and resourceEnd fills the gap; for example,
                // resourceEnd 1200 with bundleStart 0 gives bundleStart 1200.
                bundleStart = (bundleStart == 0 ? resourceEnd : bundleStart);
                bundleEnd = (bundleEnd == 0 ? resourceEnd : bundleEnd);
            }

            jsonObject = new JSONObject().put("mode", mode)
                    .put("in", inTime)
                    .put("getResource_start", resourceStart)
                    .put("getResource_end", resourceEnd)
                    .put("bundle_start", bundleStart)
                    .put("bundle_end", bundleEnd)
                    .put("excute_finish", excuteFinish);
        } catch (JSONException e) {
            WubaRNLogger.e(e);
        }
        // An empty string is returned when building the JSON throws.
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public String toString() {
        return "RNPerformance{" +
                "mode='" + mode + '\'' +
                ", in=" + inTime +
                ", getResourceStart=" + resourceStart +
                ", getResourceEnd=" + resourceEnd +
                ", bundleStart=" + bundleStart +
                ", bundleEnd=" + bundleEnd +
                ", excuteFinish=" + excuteFinish +
                '}';
    }
}
