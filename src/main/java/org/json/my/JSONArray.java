/*
 * Subclasses the platform JSONArray so that a parsing failure comes out as this package's
 * JSONException. The String constructor parses with org.json, then copies the elements in order.
 */
package org.json.my;

/** org.json.JSONArray in this package's family. */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }

    public JSONArray(String json) throws JSONException {
        super();
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                put(array.get(i));
            }
        } catch (org.json.JSONException e) {
            throw JSONException.from(e);
        }
    }

    /**
     * Narrowing the return type keeps chained puts typed as this class.
     */
    @Override
    public JSONArray put(Object value) {
        super.put(value);
        return this;
    }
}
