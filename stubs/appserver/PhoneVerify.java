/*
 * Stand-in for the publish form's phone verification server: repo/checkphoneV2 tells whether a
 * number still needs a code (errorCode -2, with a key for it) or was verified before (0); captcha/getV2 sends a
 * six-digit code for that key (held here, as the text message would carry it) under a response id; captcha/validateV2
 * checks the code typed for that id and number, and marks the number verified. The job form's line asks the same in
 * its own words: ajax/checkmobileauth (entity.auth), ajax/getcaptcha (sends, entity.responseid) and ajax/checkcaptcha.
 * One instance, HELD, serves every server of the run, so a test reads the code sent from it.
 */
package appserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneVerify {
    public static final PhoneVerify HELD = new PhoneVerify();

    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** key handed out by the check -> number */
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    /** response id -> {number, code} */
    private final Map<String, String[]> sent = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static boolean serves(String path) {
        return path.equals("/repo/checkphoneV2") || path.startsWith("/captcha/") || path.startsWith("/ajax/");
    }

    /** The code last sent to a number and not yet used, or null. */
    public String sentCode(String phone) {
        for (String[] s : sent.values()) {
            if (s[0].equals(phone)) {
                return s[1];
            }
        }
        return null;
    }

    JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "/repo/checkphoneV2": {
                String phone = String.valueOf(q.get("phone"));
                if (!phone.matches("1\\d{10}")) {
                    return check("1", "号码格式不对", null, null);
                }
                if (verified.contains(phone)) {
                    return check("0", "verified", phone, null);
                }
                String key = UUID.randomUUID().toString();
                keys.put(key, phone);
                return check("-2", "needs a code", phone, key);
            }
            case "/captcha/getV2": {
                String phone = keys.remove(String.valueOf(q.get("str")));
                if (phone == null) {
                    return result("1", "unknown key", null);
                }
                sent.values().removeIf(s -> s[0].equals(phone)); // a new code replaces the last one
                String id = UUID.randomUUID().toString();
                sent.put(id, new String[]{phone, String.format("%06d", random.nextInt(1_000_000))});
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                return result("0", "ok", data);
            }
            case "/captcha/validateV2": {
                String[] s = sent.get(String.valueOf(q.get("responseid")));
                boolean ok = s != null && s[0].equals(q.get("tel_number")) && s[1].equals(q.get("captcha_input"));
                JsonObject data = new JsonObject();
                data.addProperty("result", String.valueOf(ok));
                if (ok) {
                    sent.remove(q.get("responseid"));
                    verified.add(s[0]);
                } else {
                    data.addProperty("msg", s == null ? "验证码已失效" : "验证码错误");
                }
                return result("0", "ok", data);
            }
            case "/ajax/checkmobileauth": {
                String phone = String.valueOf(q.get("mobile"));
                JsonObject entity = new JsonObject();
                entity.addProperty("auth", verified.contains(phone));
                entity.addProperty("authMobile", phone);
                return job(phone.matches("1\\d{10}"), entity);
            }
            case "/ajax/getcaptcha": {
                String phone = String.valueOf(q.get("m"));
                if (!phone.matches("1\\d{10}")) {
                    return job(false, null);
                }
                String key = UUID.randomUUID().toString();
                keys.put(key, phone);
                JsonObject sentNow = answer("/captcha/getV2", Map.of("str", key));
                JsonObject entity = new JsonObject();
                entity.addProperty("responseid", sentNow.getAsJsonObject("data").get("id").getAsString());
                return job(true, entity);
            }
            case "/ajax/checkcaptcha": {
                String phone = String.valueOf(q.get("m"));
                String code = sentCode(phone);
                boolean ok = code != null && code.equals(q.get("code"));
                if (ok) {
                    sent.values().removeIf(s -> s[0].equals(phone));
                    verified.add(phone);
                }
                return job(ok, null);
            }
            default:
                return result("404", "no endpoint " + path, null);
        }
    }

    private static JsonObject check(String errorCode, String msg, String phone, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMsg", msg);
        if (phone != null) {
            JsonObject data = new JsonObject();
            data.addProperty("phone", phone);
            if (key != null) {
                data.addProperty("msg_encryptedKey", key);
            }
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject job(boolean success, JsonObject entity) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", success);
        o.addProperty("returnMessage", success ? "ok" : "failed");
        if (entity != null) {
            o.add("entity", entity);
        }
        return o;
    }

    private static JsonObject result(String code, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }
}
