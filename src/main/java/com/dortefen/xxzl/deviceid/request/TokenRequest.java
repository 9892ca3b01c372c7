package com.dortefen.xxzl.deviceid.request;

/**
 * Asks for the cid, device id and session: data "cid\1\1deviceId\1\1sessionId[\1\1config[\1\1smart id config]]".
 */
public class TokenRequest extends BaseRequest {
    @Override
    protected String getPath() {
        return "token";
    }
}
