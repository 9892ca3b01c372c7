package com.dortefen.xxzl.deviceid.request;

/**
 * Asks again for the smart id without features, after the full request failed; same answer.
 */
public class SmartIdFallbackRequest extends BaseRequest {
    @Override
    protected String getPath() {
        return "smartid/fallback";
    }
}
