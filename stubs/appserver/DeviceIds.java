/*
 * Stand-in for the device-id server the device-id SDK (com.dortefen.xxzl.deviceid) talks to under deviceid/ of the
 * app's base URL. Requests are JSON bodies (POST); answers are {code: 200, data} with the fields joined by "\1\1",
 * as GetDeviceidTask reads them, or {code, msg} on a refused request. It hands out cids and device ids per device,
 * sessions per token request, and smart ids derived from the features a device sends.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIds {
    private static final String SEP = "\u0001\u0001";
    /** The key the SDK decrypts the smart-id config with (GetDeviceidTask). */
    private static final String CONFIG_KEY = "YOUR_CONFIG_KEY";
    /** Collection config handed to every device: reports and the sensor timer on, all features. */
    private static final String SMART_CONFIG = "{\"report\":{\"rep_sw\":1},\"timer\":{\"tim_sw\":1,\"tim_iv\":3600}}";
    private static final String TRACKER_CONFIG = "{\"track\":1}";

    private final AtomicInteger nextDevice = new AtomicInteger(1);
    /** cid -> device id */
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    /** session id -> cid */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** cid -> last smart id */
    private final Map<String, String> smartIds = new ConcurrentHashMap<>();

    /** The answer to a POST of body to path (/deviceid/...). */
    public JsonObject answer(String path, String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return refuse(400, "body is not JSON");
        }
        if (str(req, "appKey").isEmpty()) {
            return refuse(400, "no appKey");
        }
        switch (path) {
            case "/deviceid/token":
                return token(req);
            case "/deviceid/config":
                return session(req) == null ? refuse(401, "unknown session")
                        : data(encrypt(SMART_CONFIG + SEP + TRACKER_CONFIG));
            case "/deviceid/smartid":
            case "/deviceid/smartid/fallback":
                return smartId(req, path.endsWith("fallback"));
            default:
                return refuse(404, "no endpoint " + path);
        }
    }

    /** A known cid keeps its device id; otherwise a new device is registered. Every call opens a session. */
    private JsonObject token(JsonObject req) {
        String cid = str(req, "cid");
        if (cid.isEmpty() || !devices.containsKey(cid)) {
            cid = "cid" + nextDevice.getAndIncrement();
            devices.put(cid, UUID.nameUUIDFromBytes(cid.getBytes(StandardCharsets.UTF_8)).toString());
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, cid);
        return data(cid + SEP + devices.get(cid) + SEP + sessionId);
    }

    /**
     * The smart id is a digest of the features sent with the full request; the fallback, which sends none,
     * gets the device's last one, else one from its cid.
     */
    private JsonObject smartId(JsonObject req, boolean fallback) {
        String cid = session(req);
        if (cid == null) {
            return refuse(401, "unknown session");
        }
        String smartId;
        String payload = str(req, "payload");
        if (!fallback && !payload.isEmpty()) {
            smartId = digest(payload);
        } else {
            smartId = smartIds.getOrDefault(cid, digest(cid));
        }
        smartIds.put(cid, smartId);
        String sid = digest(str(req, "sessionId") + smartId).substring(0, 16);
        return data(smartId + SEP + sid + SEP + cid);
    }

    private String session(JsonObject req) {
        return sessions.get(str(req, "sessionId"));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject data(String data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("data", data);
        return o;
    }

    private static JsonObject refuse(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of AES-128/ECB/PKCS5 with the key text cut or zero-padded to 16 bytes, as the SDK's Cipher2 reads it. */
    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(CONFIG_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
