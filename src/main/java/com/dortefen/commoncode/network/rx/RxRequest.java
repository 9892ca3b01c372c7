/*
 * Mutable, chainable description of one HTTP call: each setter or adder changes this object and
 * returns it, and OkHttpHandler reads it back through the getters when it builds the OkHttp
 * request and picks a parser. Params and headers keep insertion order, and upload parts keep the
 * order they were added in, which sets the order of query parameters, form fields and multipart
 * parts on the wire. The getters return the live collections, so edits made through them change
 * the request.
 */
package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.parser.RxParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request for RxHttpEngine: method (0 GET, 1 POST), url, params, headers, upload files,
 * where a download goes, and the parser that turns the response into T.
 */
public class RxRequest<T> {
    /**
     * OkHttpHandler checks only for POST; any other value, not just 0, is sent as GET with the
     * params in the query string.
     */
    public static final int GET = 0;
    public static final int POST = 1;

    /** One file part of a multipart POST. */
    public static class FileItem {
        public final String name;
        public final String fileName;
        public final File file;
        public final byte[] bytes;
        public final String contentType;

        /**
         * The adders set exactly one of file or bytes; when the body is built, bytes wins if it is
         * non-null, and a null contentType becomes application/octet-stream.
         */
        public FileItem(String name, String fileName, File file, byte[] bytes, String contentType) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    private String url;
    private int method = GET;
    /**
     * Putting an existing key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<FileItem> files = new ArrayList<>();
    private RxParser<T> parser;
    private String downloadFile;
    private boolean continuinglyTransferring;
    private int retryTimes;
    private long timeout;
    private RxCountListener rxCountListener;
    private Object tag;

    public RxRequest<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RxRequest<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public int getMethod() {
        return method;
    }

    public RxRequest<T> addParam(String key, String value) {
        // A null key is dropped and a null value is stored as an empty string, so addParam("q",
        // null) sends q with an empty value.
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public RxRequest<T> addParamMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RxRequest<T> addHeader(String key, String value) {
        // Unlike params, a header with a null key or a null value is dropped entirely.
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return this;
    }

    public RxRequest<T> addHeaders(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                addHeader(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RxRequest<T> addFile(String name, String fileName, File file, String contentType) {
        files.add(new FileItem(name, fileName, file, null, contentType));
        return this;
    }

    /** A file part given as bytes. */
    public RxRequest<T> addBytes(String name, String fileName, byte[] bytes, String contentType) {
        files.add(new FileItem(name, fileName, null, bytes, contentType));
        return this;
    }

    public List<FileItem> getFiles() {
        return files;
    }

    public RxRequest<T> setParser(RxParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public RxParser<T> getParser() {
        return parser;
    }

    /**
     * OkHttpHandler uses this path to add a Range header when resuming, and RxFileDownloadParser
     * uses it as the target, so it must be non-null when that parser runs.
     */
    public RxRequest<T> setDownloadFile(String path) {
        this.downloadFile = path;
        return this;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    /** Resume a partly downloaded file instead of starting again. */
    public RxRequest<T> setContinuinglyTransferring(boolean continuinglyTransferring) {
        this.continuinglyTransferring = continuinglyTransferring;
        return this;
    }

    public boolean isContinuinglyTransferring() {
        return continuinglyTransferring;
    }

    /**
     * A value above 0 makes RxHttpEngine.exec resubscribe on error that many times, so 2 allows up
     * to 3 attempts.
     */
    public RxRequest<T> setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /** Timeout in milliseconds; 0 keeps the client's own. */
    public RxRequest<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Receives upload progress while the body is sent and download progress from
     * RxFileDownloadParser.
     */
    public RxRequest<T> setRxCountListener(RxCountListener listener) {
        this.rxCountListener = listener;
        return this;
    }

    public RxCountListener getRxCountListener() {
        return rxCountListener;
    }

    public RxRequest<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Headers and files are left out of this text.
        return "RxRequest{" + (method == POST ? "POST " : "GET ") + url + " params=" + params + "}";
    }
}
