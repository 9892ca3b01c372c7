/*
 * Reply describing how far a sliced upload has got. session, datalen and offset come from the data
 * object, and either number is -1 when absent, just as the no-argument constructor sets it.
 */
package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

public class WosSliceUploadOffsetResp {
    public final int code;
    public final String message;
    public final String session;
    public final int dataLen;
    public final int offset;

    public WosSliceUploadOffsetResp() {
        code = -1;
        message = "";
        session = "";
        dataLen = -1;
        offset = -1;
    }

    /**
     * Parameter order is offset then dataLen, the reverse of the field order, so callers must pass
     * them in this order.
     */
    public WosSliceUploadOffsetResp(int code, String message, String session, int offset, int dataLen) {
        this.code = code;
        this.message = message;
        this.session = session;
        this.offset = offset;
        this.dataLen = dataLen;
    }

    public WosSliceUploadOffsetResp(final JSONObject jsonObject) {
        code = jsonObject.optInt("code", -1);
        message = jsonObject.optString("message");
        // A reply with no data object leaves session empty and both numbers at -1, so a missing
        // offset looks the same as an explicit -1.
        final JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (null != dataJsonObject) {
            session = dataJsonObject.optString("session");
            dataLen = dataJsonObject.optInt("datalen", -1);
            offset = dataJsonObject.optInt("offset", -1);
        } else {
            session = "";
            dataLen = -1;
            offset = -1;
        }

    }

    @Override
    public String toString() {
        return "WosSliceUploadOffsetResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", dataLen=" + dataLen +
                ", session='" + session + '\'' +
                ", offset=" + offset +
                '}';
    }
}
