/*
 * Part of the stand-in for the app's own servers: a guest's phone bound to the listing it posted (POST
 * misc/guest/mobile/: ppu or session, infoid, mobile) and the subscription forms (POST subscribe/ID/submit: data,
 * cateid). It keeps each binding and each subscription it takes and answers from them.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class GuestForms {
    static final String GUEST_PATH = "/misc/guest/mobile/";

    /** Listing id -> bound mobile. */
    private final Map<String, String> mobiles = new ConcurrentHashMap<>();
    /** Subscription id -> the category and data last submitted. */
    private final Map<String, String[]> subscriptions = new ConcurrentHashMap<>();

    static boolean serves(String path) {
        return path.equals(GUEST_PATH) || path.matches("/subscribe/[^/]+/submit");
    }

    JsonObject answer(String path, Map<String, String> q) {
        return path.equals(GUEST_PATH) ? bind(q) : subscribe(path.split("/")[2], q);
    }

    /** The app's envelope: the listing and its mobile, or why the binding was refused. */
    private JsonObject bind(Map<String, String> q) {
        if (q.getOrDefault("ppu", "").isEmpty() && q.getOrDefault("session", "").isEmpty()) {
            return AppServer.fail(1, "no guest session");
        }
        String info = q.getOrDefault("infoid", "");
        String mobile = q.getOrDefault("mobile", "");
        if (info.isEmpty() || !mobile.matches("1\\d{10}")) {
            return AppServer.fail(1, info.isEmpty() ? "no infoid" : "bad mobile " + mobile);
        }
        String before = mobiles.put(info, mobile);
        JsonObject bound = new JsonObject();
        bound.addProperty("infoid", info);
        bound.addProperty("mobile", mobile);
        bound.addProperty("rebound", before != null);
        return AppServer.ok(bound);
    }

    /** status and code "0" with a notice when the data is a JSON object, else "1" and why. */
    private JsonObject subscribe(String id, Map<String, String> q) {
        JsonObject reply = new JsonObject();
        String data = q.getOrDefault("data", "");
        boolean object;
        try {
            object = JsonParser.parseString(data).isJsonObject();
        } catch (RuntimeException e) {
            object = false;
        }
        if (!object || id.equals("null")) {
            reply.addProperty("status", "1");
            reply.addProperty("code", "1");
            reply.addProperty("notice", object ? "no subscription id" : "data is not an object");
            return reply;
        }
        boolean renewed = subscriptions.put(id, new String[] {q.get("cateid"), data}) != null;
        reply.addProperty("status", "0");
        reply.addProperty("code", "0");
        reply.addProperty("notice", renewed ? "订阅已更新" : "订阅成功");
        return reply;
    }
}
