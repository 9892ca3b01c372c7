/*
 * Builds a cache entry from an answer's headers: the ETag, the local time of parsing as
 * serverDate, and an absolute expiry taken from Cache-Control max-age.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.NetworkResponse;

import java.util.Map;

/** Reads the caching headers of an answer. */
public class HttpHeaderParser {

    public static class CacheEntry {
        public String etag;
        public long serverDate;
        public long ttl;
        public Map<String, String> responseHeaders;
    }

    public static CacheEntry parseCacheHeaders(NetworkResponse response) {
        CacheEntry entry = new CacheEntry();
        Map<String, String> headers = response.headers;
        entry.responseHeaders = headers;
        entry.etag = headers.get("ETag");
        long now = System.currentTimeMillis();
        entry.serverDate = now;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        // ttl is an absolute time in ms: max-age=60 gives now + 60000; a bad
                        // number or no max-age leaves 0, and a later max-age token wins.
                        entry.ttl = now + Long.parseLong(token.substring(8)) * 1000;
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return entry;
    }
}
