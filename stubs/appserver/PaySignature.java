/*
 * Part of the stand-in for the app's servers (see AppServer): the pay signature a frame page's get_pay (PayAction)
 * asks for under api/windex/getsignature when the page gives no sign. It signs the posted order with a key of its
 * own: retcode "1" and an HMAC-SHA256 of the order's parameters sorted by name, or retcode "0" and why for an order
 * without its id, amount or buyer. A sign pays nothing: the pay SDK's stand-in answers every payment unpaid.
 */
package appserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class PaySignature {
    static final String PATH = "/api/windex/getsignature";
    private static final byte[] KEY = new SecureRandom().generateSeed(32);

    static JsonObject sign(Map<String, String> order) {
        JsonObject o = new JsonObject();
        for (String required : new String[]{"orderId", "orderMoney", "buyAccountId"}) {
            if (order.get(required) == null || order.get(required).isEmpty()) {
                o.addProperty("retcode", "0");
                o.addProperty("msg", "订单缺少" + required);
                return o;
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> p : new TreeMap<>(order).entrySet()) {
            text.append(p.getKey()).append('=').append(p.getValue()).append('&');
        }
        StringBuilder sign = new StringBuilder();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        o.addProperty("retcode", "1");
        o.addProperty("sign", sign.toString());
        return o;
    }
}
