// Stand-in for the WMDA lite client (not served by any registry).
package com.dortefen.wmda.analysis.api;

import java.util.Map;

public interface IDataAnalysisClient {
    void trackEvent(long eventId, Map<String, String> params);
}
