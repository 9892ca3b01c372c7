/*
 * Stand-in for the WOS file storage server: signs a file name (wos/auth?filename=), takes the
 * single-part upload of that name (POST wos/APP/TRADE/NAME, multipart op=upload, sha, filecontent) with the
 * Authorization it signed, and deletes it again (same address, JSON {"op":"delete"}). Files are held in memory;
 * answers are WOS's own JSON (code, message, data), worked out from the request and the files held.
 */
package appserver;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Wos {
    private static final String PREFIX = "/wos/";

    /** Authorization handed out -> the file name it was signed for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "APP/TRADE/NAME" -> the bytes stored there. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static boolean serves(String path) {
        return path.startsWith(PREFIX);
    }

    JsonObject answer(String path, Map<String, String> q, String authorization, byte[] file, String body, String host) {
        if (path.equals(PREFIX + "auth")) {
            String name = q.get("filename");
            if (name == null || name.isEmpty() || name.contains("/")) {
                return reply(1, "bad filename", null);
            }
            String token = "WOS " + UUID.randomUUID();
            tokens.put(token, name);
            JsonObject o = reply(0, "ok", null);
            o.addProperty("data", token);
            o.addProperty("filename", name);
            return o;
        }
        String key = path.substring(PREFIX.length());
        String[] parts = key.split("/");
        if (parts.length != 3) {
            return reply(404, "no such address " + path, null);
        }
        if (authorization == null || !parts[2].equals(tokens.get(authorization))) {
            return reply(403, "not signed for " + parts[2], null);
        }
        if (body != null && body.replace(" ", "").contains("\"op\":\"delete\"")) {
            return files.remove(key) != null ? reply(0, "deleted", null) : reply(2, "no such file " + key, null);
        }
        if (!"upload".equals(q.get("op")) || file == null) {
            return reply(1, "unknown op " + q.get("op"), null);
        }
        String sha = q.get("sha");
        if (sha != null && !sha.equalsIgnoreCase(sha1(file))) {
            return reply(3, "sha mismatch", null);
        }
        files.put(key, file);
        JsonObject data = new JsonObject();
        data.addProperty("access_url", host + "wos/file/" + key);
        data.addProperty("size", file.length);
        return reply(0, "ok", data);
    }

    private static JsonObject reply(int code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
