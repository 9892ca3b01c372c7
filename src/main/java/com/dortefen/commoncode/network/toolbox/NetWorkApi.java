/*
 * Runs a Volley-style Request synchronously through OkHttp. After a connectivity check it builds
 * an OkHttp request from the common and per-request headers and the params, and executes it on
 * OkHttpHandler's shared client. It then wraps the reply in a NetworkResponse, lets the Request
 * parse it, delivers the result on the calling thread and returns it. Failures surface as thrown
 * exceptions, not callbacks.
 */
package com.dortefen.commoncode.network.toolbox;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/** Runs Volley-style requests synchronously on the shared OkHttp client. */
public class NetWorkApi {
    private final Context mContext;
    private final ICommonHeader mCommonHeader;

    public NetWorkApi(Context context, ICommonHeader commonHeader) {
        mContext = context.getApplicationContext();
        mCommonHeader = commonHeader;
    }

    public <T> T request(Request<T> request) throws IOException, VolleyError {
        // Fails fast with NoConnectionError when NetworkHook reports no connection, before
        // anything is built.
        if (!NetworkHook.getInstance().isConnected()) {
            throw new NoConnectionError();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        Map<String, String> common = mCommonHeader == null ? null : mCommonHeader.get(request.getUrl());
        if (common != null) {
            for (Map.Entry<String, String> e : common.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        // These are added after the common headers, so a request header replaces a common one with
        // the same name.
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        if (request.getMethod() == Request.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                // A null value is sent as an empty field, so a null-valued key arrives as "key=".
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            builder.url(request.getUrl()).post(form.build());
        } else {
            HttpUrl url = HttpUrl.parse(request.getUrl());
            if (url == null) {
                throw new VolleyError("bad url: " + request.getUrl());
            }
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        // No per-request timeout applies here; the shared client's settings are used.
        OkHttpClient client = OkHttpHandler.getInstance().getClient();
        // try-with-resources closes the response and its body stream when this returns or throws,
        // so parseNetworkResponse must read the body inside.
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            Map<String, String> headers = new HashMap<>();
            Headers h = response.headers();
            for (String name : h.names()) {
                headers.put(name, TextUtils.join(", ", h.values(name)));
            }
            ResponseBody body = response.body();
            NetworkResponse networkResponse = new NetworkResponse(response.code(),
                    body == null ? new java.io.ByteArrayInputStream(new byte[0]) : body.byteStream(), headers);
            // Any status outside 200 to 299 throws before parsing, with the reply attached to the
            // VolleyError.
            if (!response.isSuccessful()) {
                throw new VolleyError(networkResponse);
            }
            Response<T> parsed = request.parseNetworkResponse(networkResponse);
            if (!parsed.isSuccess()) {
                throw parsed.error;
            }
            // The result is delivered to the Request's own handler and also returned.
            request.deliverResponse(parsed.result);
            return parsed.result;
        }
    }
}
