/*
 * Turns an RxRequest into an OkHttp call and a typed result. buildRequest merges common and
 * per-request headers, adds a Range header for resumed downloads, and puts the params in the query
 * for GET or in a form or multipart body for POST. execute runs that request on the lazily created
 * shared client, copies status, headers and body stream into an RxResponse, lets the parser fill
 * the result and closes the response. All callers share the one instance, its client and its
 * common-header source, and doRequest is a separate path that runs a prepared Request and records
 * the outcome.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commoncode.network.rx.parser.RxStringParser;
import com.dortefen.commoncode.network.toolbox.ICommonHeader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The shared OkHttp client and the code that turns an RxRequest into a call and a parsed result. */
public class OkHttpHandler {
    private static final OkHttpHandler INSTANCE = new OkHttpHandler();
    private static volatile OkHttpClient sClient;

    private volatile ICommonHeader mCommonHeader;

    public static OkHttpHandler getInstance() {
        return INSTANCE;
    }

    public static void setClient(OkHttpClient client) {
        sClient = client;
    }

    public OkHttpClient getClient() {
        // Double-checked locking: the volatile read skips the lock once a client exists, and the
        // second check inside the lock keeps two threads from each making a default client.
        OkHttpClient client = sClient;
        if (client == null) {
            synchronized (OkHttpHandler.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient();
                }
                client = sClient;
            }
        }
        return client;
    }

    public void setCommonHeader(ICommonHeader commonHeader) {
        mCommonHeader = commonHeader;
    }

    /** The common headers; never null (no headers until one is set). */
    public ICommonHeader getCommonHeader() {
        // Without a source, each call makes a new header source that returns an empty map.
        ICommonHeader header = mCommonHeader;
        if (header != null) {
            return header;
        }
        return new ICommonHeader() {
            @Override
            public Map<String, String> get(String url) {
                return new HashMap<>();
            }
        };
    }

    /** Runs the entity's request; leaves the response or the exception on it. */
    public void doRequest(PerformanceMonitorEntity entity) {
        // endTime is set in finally, so end minus start is known on both success and failure;
        // errors are kept on the entity rather than thrown, and the caller must close the
        // response.
        entity.setStartTime(System.currentTimeMillis());
        try {
            Call call = getClient().newCall(entity.getRequest());
            entity.setCall(call);
            entity.setResponse(call.execute());
        } catch (Exception e) {
            entity.setException(e);
        } finally {
            entity.setEndTime(System.currentTimeMillis());
        }
    }

    public <T> T execute(RxRequest<T> rxRequest) throws Throwable {
        Request request = buildRequest(rxRequest);
        OkHttpClient client = getClient();
        // A positive timeout derives a client from the shared one with all three timeouts
        // replaced; 0 or less keeps the shared settings.
        if (rxRequest.getTimeout() > 0) {
            client = client.newBuilder()
                    .connectTimeout(rxRequest.getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(rxRequest.getTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(rxRequest.getTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        // The status is not checked here: a 404 body still goes to the parser, which decides
        // whether to fail.
        Response response = client.newCall(request).execute();
        try {
            RxResponse<T> rxResponse = new RxResponse<>();
            rxResponse.statusCode = response.code();
            Headers headers = response.headers();
            for (String name : headers.names()) {
                // Repeated headers are joined, so two Set-Cookie lines arrive as one value "a=1,
                // b=2".
                rxResponse.headers.put(name, TextUtils.join(", ", headers.values(name)));
            }
            ResponseBody body = response.body();
            if (body != null) {
                rxResponse.contentLength = body.contentLength();
                rxResponse.in = body.byteStream();
            }
            RxParser<T> parser = rxRequest.getParser();
            if (parser != null) {
                // The parser must read the stream here, because the finally block closes the
                // response, and the stream with it, once this returns.
                parser.parse(rxRequest, rxResponse);
            } else if (rxResponse.in != null) {
                // No parser: the body as text, which such callers map themselves.
                ((RxParser) new RxStringParser()).parse(rxRequest, rxResponse);
            }
            return rxResponse.result;
        } finally {
            response.close();
        }
    }

    private Request buildRequest(RxRequest<?> rxRequest) {
        String url = rxRequest.getUrl();
        Request.Builder builder = new Request.Builder();
        Map<String, String> common = getCommonHeader().get(url);
        // A null map from the source counts as empty, and entries with a null key or value are
        // skipped.
        for (Map.Entry<String, String> e : (common == null ? Collections.<String, String>emptyMap() : common).entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        // header() replaces earlier values, so a per-request header overrides a common one of the
        // same name.
        for (Map.Entry<String, String> e : rxRequest.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (rxRequest.isContinuinglyTransferring() && rxRequest.getDownloadFile() != null) {
            File file = new File(rxRequest.getDownloadFile());
            // A 1024-byte partial file yields "Range: bytes=1024-", asking for the rest; a missing
            // or empty file is downloaded from the start.
            if (file.exists() && file.length() > 0) {
                builder.header("Range", "bytes=" + file.length() + "-");
            }
        }
        if (rxRequest.getMethod() == RxRequest.POST) {
            builder.url(url).post(buildBody(rxRequest));
        } else {
            // For GET, a url that HttpUrl cannot parse fails with IllegalArgumentException before
            // any call is made.
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IllegalArgumentException("bad url: " + url);
            }
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> e : rxRequest.getParams().entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }

    private RequestBody buildBody(RxRequest<?> rxRequest) {
        RequestBody body;
        // With no upload parts the params go as application/x-www-form-urlencoded; with any part
        // the whole body becomes multipart/form-data, params first as text parts, then the files
        // in order.
        if (rxRequest.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : rxRequest.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : rxRequest.getParams().entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (RxRequest.FileItem item : rxRequest.getFiles()) {
                MediaType type = MediaType.parse(item.contentType == null ? "application/octet-stream" : item.contentType);
                multipart.addFormDataPart(item.name, item.fileName,
                        item.bytes != null ? RequestBody.create(type, item.bytes) : RequestBody.create(type, item.file));
            }
            body = multipart.build();
        }
        if (rxRequest.getRxCountListener() != null) {
            body = new CountRequestBody(body, rxRequest.getRxCountListener());
        }
        return body;
    }

}
