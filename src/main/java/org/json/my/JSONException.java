package org.json.my;

/** The error of this JSON package; an org.json.JSONException too, so either catch takes it. */
public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }

    static JSONException from(org.json.JSONException e) {
        if (e instanceof JSONException) {
            return (JSONException) e;
        }
        JSONException wrapped = new JSONException(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }
}
