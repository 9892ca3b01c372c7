// Stand-in for the WMDA lite client factory (not served by any registry): the client hands its
// events to the WMDA stand-in.
package com.dortefen.wmda.analysis;

import android.content.Context;

import com.dortefen.wmda.analysis.api.IDataAnalysisClient;
import com.dortefen.wmda.api.WMDA;

import java.util.Map;

public final class DataAnalysisApi {
    private DataAnalysisApi() {
    }

    public static IDataAnalysisClient create(Context context, final String appId, String appKey) {
        return new IDataAnalysisClient() {
            @Override
            public void trackEvent(long eventId, Map<String, String> params) {
                WMDA.record("lite " + appId + " event " + eventId + " " + params);
            }
        };
    }
}
