// Stand-in for the video engine's JSON helpers (the engine is not rebuilt): typed reads with a
// fallback, and "50%" / "1200" values.
package com.zenvelor.core.util;

import com.zenvelor.core.other.CodeMessageException;
import com.zenvelor.core.struct.PercentageStruct;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static boolean hasParameter(JSONObject json, String key) {
        return json != null && json.has(key) && !json.isNull(key);
    }

    /**
     * Reads key as the fallback's type; a missing key, or a value that does not convert, gives the
     * fallback. Numbers may be written as strings.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParameterFromJson(JSONObject json, String key, T defaultValue) {
        if (!hasParameter(json, key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        try {
            if (defaultValue instanceof String) {
                return (T) String.valueOf(value);
            } else if (defaultValue instanceof Boolean) {
                return (T) (value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value)));
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(toNumber(value).longValue());
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(toNumber(value).intValue());
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(toNumber(value).floatValue());
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(toNumber(value).doubleValue());
            } else if (defaultValue instanceof JSONObject) {
                return value instanceof JSONObject ? (T) value : (T) new JSONObject(String.valueOf(value));
            } else if (defaultValue instanceof JSONArray) {
                return value instanceof JSONArray ? (T) value : (T) new JSONArray(String.valueOf(value));
            }
            return (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static Number toNumber(Object value) {
        return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value).trim());
    }

    /** "25%" gives 25 as a percentage, "1200" gives 1200 as a time; anything else throws. */
    public static PercentageStruct parsePercentage(String text) throws CodeMessageException {
        PercentageStruct struct = new PercentageStruct();
        String s = text == null ? "" : text.trim();
        struct.isPercentage = s.endsWith("%");
        if (struct.isPercentage) {
            s = s.substring(0, s.length() - 1).trim();
        }
        try {
            struct.value = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new CodeMessageException(0x20107, "无法解析数值：" + text);
        }
        return struct;
    }
}
