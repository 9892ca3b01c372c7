/*
 * Part of the stand-in for the app's servers (see AppServer): the action-log backend (mobile/log, job F93). The app
 * posts its collected records as the form field "logs", a JSON array of objects; each needs a pagetype and an
 * actiontype. It answers how many it took, or a failure for a malformed batch.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class ActionLogs {
    static final String PATH = "/mobile/log";

    JsonObject answer(Map<String, String> q) {
        JsonArray records;
        try {
            records = JsonParser.parseString(q.getOrDefault("logs", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return AppServer.fail(1, "logs must be a JSON array");
        }
        for (JsonElement record : records) {
            JsonObject o = record.isJsonObject() ? record.getAsJsonObject() : null;
            if (o == null || !o.has("pagetype") || !o.has("actiontype")) {
                return AppServer.fail(1, "record without pagetype or actiontype");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("received", records.size());
        return AppServer.ok(result);
    }
}
