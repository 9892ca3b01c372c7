/*
 * Posts a request's JSON body as UTF-8 to the request's URL over a blocking HttpURLConnection,
 * then reports once to the listener. Callers set the listener and timeouts before execute. A 200
 * answer is parsed by the receiver, any other status becomes an HttpError with that code, and an
 * exception becomes code -1.
 */
package com.dortefen.xxzl.deviceid.net;

import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.request.BaseRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One POST of a device-id request to the app's server, run on the calling thread; the listener
 * gets the parsed answer, or null and the error.
 */
public class HttpConnection {
    private final BaseRequest request;
    private final ProtocolDataReceiver receiver;
    private JsonCallback listener;
    /**
     * Both timeouts are in milliseconds, 10 seconds unless changed.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public HttpConnection(BaseRequest request, ProtocolDataReceiver receiver) {
        this.request = request;
        this.receiver = receiver;
    }

    public HttpConnection setListener(JsonCallback listener) {
        this.listener = listener;
        return this;
    }

    public HttpConnection setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public HttpConnection setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public void execute() {
        JSONObject resp = null;
        HttpError err = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = request.getEncoder().encodeBody(request.getBody().toString());
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            // Only 200 is read; other 2xx codes such as 204 are reported as errors too.
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = conn.getInputStream()) {
                    resp = receiver.receive(in);
                }
            } else {
                err = new HttpError(status, conn.getResponseMessage());
            }
        } catch (Exception e) {
            Logger.d("HttpConnection", request.getUrl() + " failed: " + e);
            err = new HttpError(-1, String.valueOf(e.getMessage()));
            // Clearing it ensures an error and an answer are never reported together, even when
            // closing the stream throws after parsing succeeded.
            resp = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The listener runs after disconnect, on the calling thread; without a listener the result
        // is dropped.
        if (listener != null) {
            listener.onJsonResponse(this, err, resp);
        }
    }
}
