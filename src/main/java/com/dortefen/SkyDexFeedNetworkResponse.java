package com.dortefen;

/**
 * One ad of a feed load: the ad SDK's own response object, handed back to the SDK's ad views to bind.
 */
public class SkyDexFeedNetworkResponse {
    private final Object rawResponse;

    public SkyDexFeedNetworkResponse(Object rawResponse) {
        this.rawResponse = rawResponse;
    }

    public Object getRawResponse() {
        return rawResponse;
    }
}
