package com.dortefen.commoncode.network.toolbox;

import org.apache.http.NameValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

public class VolleyUtils {
    /** Name/value pairs as a map in their order; null pairs are skipped. */
    public static Map<String, String> pairToMap(NameValuePair[] pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (pair != null) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return map;
    }
}
