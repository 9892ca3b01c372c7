/*
 * Helpers over the flattened header map and body stream, shared by the parsers and JsonRequest:
 * case-insensitive header lookup, gzip unwrapping, charset choice and reading a stream fully.
 */
package com.dortefen.commoncode.network.rx.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class RxIoUtils {

    /**
     * Header names match ignoring case, and the first match wins; a null map gives null.
     */
    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** The body stream, unzipped when the response says gzip. */
    public static InputStream getInputStream(InputStream in, Map<String, String> headers) throws IOException {
        String encoding = header(headers, "Content-Encoding");
        // Any value containing gzip, such as "x-gzip", triggers unzipping; a null stream is
        // returned as is.
        if (in != null && encoding != null && encoding.toLowerCase().contains("gzip")) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    /** The cookie the response sets, or null. */
    public static String getCookie(Map<String, String> headers) {
        return header(headers, "Set-Cookie");
    }

    public static String getCharset(Map<String, String> headers) {
        String type = header(headers, "Content-Type");
        if (type != null) {
            // "text/html; charset=GBK" splits into "text/html" and "charset=GBK", giving "GBK";
            // without a charset part the answer is UTF-8.
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).trim();
                }
            }
        }
        return "UTF-8";
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null stream reads as an empty array; the stream is never closed here.
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
