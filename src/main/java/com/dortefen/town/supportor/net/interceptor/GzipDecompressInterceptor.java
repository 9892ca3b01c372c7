/*
 * An interceptor that runs after the rest of the chain has returned. When the content-encoding
 * header contains gzip, it replaces the response body with one that decompresses as it is read.
 * Every other response is rebuilt unchanged.
 */
package com.dortefen.town.supportor.net.interceptor;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

/**
 * 将压缩的数据进行解压
 */
public class GzipDecompressInterceptor implements Interceptor{
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response=chain.proceed(chain.request());
        Response.Builder responseBuilder=response.newBuilder();
        // The header test comes first, so byteStream is reached only for gzip responses. The
        // stream type test skips bodies whose stream is already a GZIPInputStream.
        if (isGzipEncoded(response.headers()) && !(response.body().byteStream() instanceof GZIPInputStream))
        {// 需要解压并且没有解压过
            GzipSource gzipSource = new GzipSource(response.body().source());
            MediaType contentType = response.body().contentType();
            // The length is -1 because the compressed size says nothing about the decompressed
            // size. A null content type becomes an empty string.
            responseBuilder.body(new RealResponseBody((contentType != null) ? contentType.toString() : "",
                    -1L, Okio.buffer(gzipSource))); //将Gzip的数据解压
            responseBuilder.headers(response.headers());
        }
        return responseBuilder.build();

    }
    private boolean isGzipEncoded(Headers headers) { // 是否有“gzip"标识
        if (headers == null) {
            return false;
        }
        // Any value that contains gzip matches, such as gzip or x-gzip. OkHttp looks up header
        // names without regard to case.
        String encoding = headers.get("content-encoding");
        return encoding != null && encoding.contains("gzip");
    }
}
