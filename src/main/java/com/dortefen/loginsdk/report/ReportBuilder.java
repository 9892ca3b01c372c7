/*
 * Collects string parameters for one event through chained setters, then send passes the map to
 * LoginReport.trackEvent. Putting a key again replaces its value.
 */
package com.dortefen.loginsdk.report;

import java.util.HashMap;
import java.util.Map;

public final class ReportBuilder {

    /**
     * Passed to trackEvent by reference, and trackEvent adds the common fields into it. A second
     * send therefore reuses this map with those fields already present.
     */
    private HashMap<String, String> params = new HashMap<>();
    private long eventId;

    private ReportBuilder(long eventId) {
        this.eventId = eventId;
    }

    public static ReportBuilder create(long eventId) {
        return new ReportBuilder(eventId);
    }

    public ReportBuilder setPhoneNumber(String phone) {
        params.put(LoginReport.PHONE_NUMBER, phone);
        return this;
    }

    public ReportBuilder setAccount(String account) {
        params.put(LoginReport.ACCOUNT, account);
        return this;
    }
    
    public ReportBuilder setUserId(String userId) {
        params.put(LoginReport.USER_ID, userId);
        return this;
    }

    public ReportBuilder setExposeApi(String exposeApi) {
        params.put("expose_api", exposeApi);
        return this;
    }

    /**
     * A "source" key set here is replaced by LoginReport when the event is sent.
     */
    public ReportBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A null map is ignored; otherwise the map's values overwrite existing keys.
     */
    public ReportBuilder putAll(Map<String, String> map) {
        if (map != null) {
            this.params.putAll(map);
        }
        return this;
    }

    public void send() {
        LoginReport.trackEvent(eventId, params);
    }

}
