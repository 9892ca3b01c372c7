/*
 * Runs one HTTP request described by a RequestBuilder and reports back through the builder's
 * callback. execute hands the work to TaskExecutor. perform merges the parameters, opens the
 * connection with the PPU cookie, writes a query, form or multipart body and reads the answer. The
 * parser turns the body into a result, and deliver posts onSuccess, onError or onCancel to the UI
 * thread. The extend parameters are shared by all requests; each instance owns only its builder
 * and its cancel flag.
 */
package com.dortefen.loginsdk.network;

import com.dortefen.loginsdk.base.external.SLoginClient;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One passport HTTP request: runs on TaskExecutor, answers on the main thread. Files are sent as
 * multipart/form-data, other POSTs as a form body. Every request carries the login cookie and the
 * extra parameters the host set with LoginClient.setReqExtendParams.
 */
public class WuBaRequest<T> {
    private static final String TAG = "WuBaRequest";
    /**
     * Keys are only added or overwritten by setExtendParams and never cleared here; access is
     * guarded by locking on the map itself, both on write and when perform copies it.
     */
    private static final Map<String, String> sExtendParams = new HashMap<>();

    private final RequestBuilder<T> builder;
    /**
     * Volatile because cancel is called from the caller's thread while deliver reads the flag on
     * the UI thread.
     */
    private volatile boolean cancelled;

    WuBaRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public static void setExtendParams(Map<String, String> params) {
        synchronized (sExtendParams) {
            if (params != null) {
                sExtendParams.putAll(params);
            }
        }
    }

    public static class GetBuilder<T> extends RequestBuilder<T> {
        public GetBuilder(String url) {
            super(url, "GET");
        }
    }

    public static class PostBuilder<T> extends RequestBuilder<T> {
        public PostBuilder(String url) {
            super(url, "POST");
        }
    }

    /**
     * Only sets the flag: the connection is not stopped, and the answer, success or failure, turns
     * into onCancel when it is delivered.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public WuBaRequest<T> execute() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = perform();
                    // With no parser, the callback gets a null result in onSuccess; an exception
                    // thrown by the parser goes to onError just like a network failure.
                    final T result = builder.parser != null ? builder.parser.parser(body) : null;
                    deliver(result, null);
                } catch (Exception e) {
                    LOGGER.d(TAG, "request failed: " + builder.url, e);
                    deliver(null, e);
                }
            }
        });
        return this;
    }

    private void deliver(final T result, final Exception error) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ResponseCallback<T> cb = builder.callback;
                if (cb == null) {
                    return;
                }
                // The flag is read at delivery time, so a cancel made at any point before this
                // runnable runs wins over the real outcome.
                if (cancelled) {
                    cb.onCancel();
                } else if (error != null) {
                    cb.onError(error);
                } else {
                    cb.onSuccess(result);
                }
            }
        });
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Example: one pair a with value "x y" gives "a=x+y". HashMap iteration gives no fixed
        // order to the pairs.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private String perform() throws Exception {
        Map<String, String> params = new HashMap<>();
        synchronized (sExtendParams) {
            params.putAll(sExtendParams);
        }
        // The order of these steps sets precedence: the request's own parameters overwrite source,
        // which overwrites an extend parameter of the same name.
        params.put("source", LoginConfig.appSource);
        params.putAll(builder.params);
        String url = builder.url;
        boolean get = "GET".equals(builder.method);
        if (get && !params.isEmpty()) {
            // Example: the url "u?k=1" with the single parameter a=2 becomes "u?k=1&a=2". A POST
            // keeps its url and sends the parameters in the body instead.
            url = url + (url.contains("?") ? "&" : "?") + encode(params);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(builder.method);
        String ppu = SLoginClient.getPPU(LoginConfig.appContext, "");
        if (ppu != null && ppu.length() > 0) {
            conn.setRequestProperty("Cookie", "PPU=" + ppu);
        }
        // Builder headers are set after the cookie, so a Cookie header from the builder replaces
        // it.
        for (Map.Entry<String, String> h : builder.headers.entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        if (!get) {
            conn.setDoOutput(true);
            if (builder.files.isEmpty()) {
                // This is set after the builder headers, so it overrides any Content-Type the
                // builder gave.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(encode(params).getBytes("UTF-8"));
                os.close();
            } else {
                writeMultipart(conn, params);
            }
        }
        int status = conn.getResponseCode();
        // A status of 400 or above reads the error stream and then throws "HTTP" with the status,
        // so the error body is read but never returned.
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String body = read(in);
        conn.disconnect();
        if (status >= 400) {
            throw new Exception("HTTP " + status);
        }
        return body;
    }

    private void writeMultipart(HttpURLConnection conn, Map<String, String> params) throws Exception {
        String boundary = "----loginsdk" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream os = conn.getOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, Object> f : builder.files.entrySet()) {
            Object value = f.getValue();
            // A File part is named after the file; any other value uses its form key as the
            // filename.
            String fileName = value instanceof File ? ((File) value).getName() : f.getKey();
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            if (value instanceof File) {
                InputStream in = new FileInputStream((File) value);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                in.close();
            } else if (value instanceof byte[]) {
                os.write((byte[]) value);
            } else if (value instanceof InputStream) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = ((InputStream) value).read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            os.write("\r\n".getBytes("UTF-8"));
        }
        os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        os.close();
    }

    private static String read(InputStream in) throws Exception {
        // A missing stream, which getErrorStream can return, reads as the empty string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // All bytes are buffered before decoding as UTF-8, so a multi-byte character split across
        // reads stays intact.
        return out.toString("UTF-8");
    }
}
