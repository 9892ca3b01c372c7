/*
 * Copies React Native bridge maps and arrays, recursively, either into org.json objects or into
 * new WritableNativeMap and WritableNativeArray instances. The map and array converters of each
 * kind call one another for nested values, so a map inside an array inside a map is converted all
 * the way down. Entries of type Null are dropped instead of copied. Every Number is read with
 * getDouble, so an integer 3 from JavaScript comes out as 3.0.
 */
package com.dortefen.rn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RN 和 native 通讯中的内容所使用的类型转换工具类。
 */
public class RNBridgeConverter {

    /**
     * A null map gives an empty JSONObject, not null. Keys whose value is Null are left out, so
     * {"a":null,"b":1} becomes {"b":1.0}.
     */
    public static JSONObject toJSONObject(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (readableMap == null) {
            return jsonObject;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        String key;
        ReadableType type;

        while (iterator.hasNextKey()) {
            key = iterator.nextKey();
            type = readableMap.getType(key);
            // The type checks are separate ifs, but a key has only one ReadableType, so at most
            // one branch writes each key.
            if (type == ReadableType.Array) {
                jsonObject.put(key, RNBridgeConverter.toJSONArray(readableMap.getArray(key)));
            }
            if (type == ReadableType.Boolean) {
                jsonObject.put(key, readableMap.getBoolean(key));
            }
            if (type == ReadableType.Map) {
                jsonObject.put(key, RNBridgeConverter.toJSONObject(readableMap.getMap(key)));
            }
            if (type == ReadableType.Number) {
                jsonObject.put(key, readableMap.getDouble(key));
            }
            if (type == ReadableType.String) {
                jsonObject.put(key, readableMap.getString(key));
            }
            if (type == ReadableType.Null) {
                continue;
            }
        }

        return jsonObject;
    }


    /**
     * A null array gives an empty JSONArray. Null elements are skipped, which moves later elements
     * down: [1, null, "x"] becomes [1.0, "x"], so positions in the result no longer match
     * positions in the source.
     */
    public static JSONArray toJSONArray(ReadableArray readableArray) throws JSONException {

        JSONArray jsonArray = new JSONArray();
        if (readableArray == null) {
            return jsonArray;
        }
        ReadableType type;

        for (int i = 0; i < readableArray.size(); i++) {
            type = readableArray.getType(i);
            if (type == ReadableType.Array) {
                jsonArray.put(toJSONArray(readableArray.getArray(i)));
            }
            if (type == ReadableType.Boolean) {
                jsonArray.put(readableArray.getBoolean(i));
            }
            if (type == ReadableType.Map) {
                jsonArray.put(toJSONObject(readableArray.getMap(i)));
            }
            if (type == ReadableType.Number) {
                jsonArray.put(readableArray.getDouble(i));
            }
            if (type == ReadableType.String) {
                jsonArray.put(readableArray.getString(i));
            }
            if (type == ReadableType.Null) {
                continue;
            }
        }

        return jsonArray;

    }

    /**
     * Unlike toJSONObject, this returns null for a null map. The result is a newly created
     * WritableNativeMap filled key by key, with Null values omitted and numbers stored as doubles,
     * just as in the JSON conversion.
     */
    public static WritableMap toWritableMap(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }

        WritableMap writableMap = new WritableNativeMap();
        ReadableType type;
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        String key;
        while (iterator.hasNextKey()) {
            key = iterator.nextKey();
            type = readableMap.getType(key);
            if (type == ReadableType.Array) {
                writableMap.putArray(key, RNBridgeConverter.toWritableArray(readableMap.getArray(key)));
            }
            if (type == ReadableType.Boolean) {
                writableMap.putBoolean(key, readableMap.getBoolean(key));
            }
            if (type == ReadableType.Map) {
                writableMap.putMap(key, RNBridgeConverter.toWritableMap(readableMap.getMap(key)));
            }
            if (type == ReadableType.Number) {
                writableMap.putDouble(key, readableMap.getDouble(key));
            }
            if (type == ReadableType.String) {
                writableMap.putString(key, readableMap.getString(key));
            }
            if (type == ReadableType.Null) {
                continue;
            }
        }
        return writableMap;


    }

    /**
     * Returns null for a null array. Null elements are not pushed, so the copy can be shorter than
     * the source, and each number is pushed as a double.
     */
    public static WritableArray toWritableArray(ReadableArray readableArray) {
        if (readableArray == null) {
            return null;
        }

        WritableArray writableArray = new WritableNativeArray();
        ReadableType type;
        for (int i = 0; i < readableArray.size(); i++) {
            type = readableArray.getType(i);
            if (type == ReadableType.Array) {
                writableArray.pushArray(RNBridgeConverter.toWritableArray(readableArray.getArray(i)));
            }
            if (type == ReadableType.Boolean) {
                writableArray.pushBoolean(readableArray.getBoolean(i));
            }
            if (type == ReadableType.Map) {
                writableArray.pushMap(RNBridgeConverter.toWritableMap(readableArray.getMap(i)));
            }
            if (type == ReadableType.Number) {
                writableArray.pushDouble(readableArray.getDouble(i));
            }
            if (type == ReadableType.String) {
                writableArray.pushString(readableArray.getString(i));
            }
            if (type == ReadableType.Null) {
                continue;
            }
        }
        return writableArray;

    }
}
