package com.dortefen.xxzl.deviceid.net;

import com.dortefen.xxzl.deviceid.info.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a device-id response body with the request's encoder and parses it as JSON.
 */
public class ProtocolDataReceiver {
    private Encoder encoder = new Encoder();

    public void setEncoder(Encoder encoder) {
        if (encoder != null) {
            this.encoder = encoder;
        }
    }

    public JSONObject receive(InputStream in) throws IOException, JSONException {
        return new JSONObject(encoder.decodeBody(FileUtils2.readAll(in)));
    }
}
