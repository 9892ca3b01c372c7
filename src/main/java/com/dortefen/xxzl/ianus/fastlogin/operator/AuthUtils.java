/*
 * Builds session ids and encrypted session payloads that operator classes return as login or auth
 * results. buildSessionPayload puts the token, phone and request details into JSON and encrypts it
 * with a key derived from the session id plus phone. It returns the ciphertext next to the plain
 * session id.
 */
package com.dortefen.xxzl.ianus.fastlogin.operator;

import com.dortefen.xxzl.ianus.fastlogin.util.CryptoUtils;
import com.dortefen.xxzl.ianus.fastlogin.util.HashUtils;
import com.dortefen.xxzl.ianus.fastlogin.util.SdkConfig;

import java.util.UUID;

import org.json.JSONObject;

public class AuthUtils {

    /**
     * Returns the 32 hex characters of a random UUID with its four hyphens removed.
     */
    public static String generateSessionId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String buildSessionPayload(String token, String mobile, int netType, String sessionId, String operator, String gwAuth) {
        JSONObject inputDataObj = new JSONObject();
        JSONObject resultObj = new JSONObject();
        // Hashes the platform-default bytes of sessionId followed by mobile; for sessionId "ab"
        // and mobile "13" the hashed input is "ab13".
        String hash = HashUtils.hash((sessionId + mobile).getBytes());
        // Any exception while building the JSON, deriving the key or encrypting makes the method
        // return null, so callers must handle a null payload.
        try {
            inputDataObj.putOpt("token", token)
                    .putOpt("appId", mobile)
                    .putOpt("level", netType)
                    .putOpt("storeId", SdkConfig.getInstance().getStoreId())
                    .putOpt("channel", operator)
                    .putOpt("version", "5.0")
                    .putOpt("sdkVer", "2.1.5");
            if (gwAuth != null) {
                inputDataObj.putOpt("gwAuth", gwAuth);
            }
            String inputData = CryptoUtils.encrypt(CryptoUtils.deriveKey(hash), inputDataObj.toString());
            resultObj.putOpt("sessionId", sessionId)
                    .putOpt("data", inputData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultObj.toString();
    }

    public static String buildSessionPayloadSimple(String token, String mobile, int netType, String sessionId, String operator) {
        return buildSessionPayload(token, mobile, netType, sessionId, operator, null);
    }
}
