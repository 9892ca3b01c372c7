package com.dortefen.lib.transfer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The old JSON jump protocol: {"action":"pagetrans","tradeline":...,"content":{"pagetype":...}}.
 */
public class TransferBean {
    private String action;
    private String tradeline;
    private String content;
    private String version;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    /** The content object as JSON text; its "pagetype" names the page. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The protocol as JSON text; content is nested as an object when it is one. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("tradeline", tradeline);
            if (content != null) {
                try {
                    json.put("content", new JSONObject(content));
                } catch (JSONException e) {
                    json.put("content", content);
                }
            }
            if (version != null) {
                json.put("version", version);
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
