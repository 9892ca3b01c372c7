/*
 * Reply that opens a sliced upload, carrying the session string and the slice size nested under
 * data.
 */
package com.dortefen.zenvelor.wos.api;

import org.json.JSONObject;

public class WosSliceUploadInitResp {
    public final int code;
    public final String message;
    public final String session;
    public final int sliceSize;

    public WosSliceUploadInitResp() {
        code = -1;
        message = "";
        session = "";
        sliceSize = 1048576;
    }

    public WosSliceUploadInitResp(final JSONObject jsonObject) {
        code = jsonObject.optInt("code", -1);
        message = jsonObject.optString("message");
        // Without a data object, session is empty and sliceSize falls back to 1048576, the same
        // default WosRecordConfig.Builder uses. For example, {"code":0,"data":{"session":"s"}}
        // gives session "s" and sliceSize 1048576.
        final JSONObject dataJsonObject = jsonObject.optJSONObject("data");
        if (null != dataJsonObject) {
            session = dataJsonObject.optString("session");
            sliceSize = dataJsonObject.optInt("slice_size", 1048576);
        } else {
            session = "";
            sliceSize = 1048576;
        }
    }

    @Override
    public String toString() {
        return "WosSliceUploadInitResp{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", session='" + session + '\'' +
                ", sliceSize=" + sliceSize +
                '}';
    }
}
