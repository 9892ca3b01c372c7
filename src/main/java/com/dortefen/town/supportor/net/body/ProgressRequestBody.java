/*
 * Wraps an OkHttp request body so that upload progress reaches a listener as bytes are written.
 * writeTo passes the wrapped body's output through a counting forwarding sink, buffered by Okio,
 * and flushes it at the end. That sink reports the running byte count and the total length.
 * contentType and contentLength pass straight through to the wrapped body, and fall back to null
 * and 0 when it is null.
 */
package com.dortefen.town.supportor.net.body;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * <p>显示进度的request body,显示上传的进度</p>
 */

public class ProgressRequestBody extends RequestBody{
    private RequestBody body;
    private ProgressListener progressListener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.progressListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        if(body!=null){
            return  body.contentType();
        }
        return null;
    }

    @Override
    public long contentLength() throws IOException {
        if(body!=null){
            return  body.contentLength();
        }
        return 0;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting wrapper is made on each writeTo call, so its counters start at zero
        // whenever OkHttp writes the body again, for example on a retry. Callbacks arrive as the
        // buffer passes data on, and the last part only arrives at the flush below.
        BufferedSink mProgressSink = Okio.buffer(wrapSink(sink));
        body.writeTo(mProgressSink);
        // 必须调用flush，否则最后一部分数据可能不会被写入
        mProgressSink.flush();
    }
    private ForwardingSink wrapSink(BufferedSink sink){
        return new ForwardingSink(sink) {

            // Both counters live in the anonymous sink, so each writeTo call has its own pair and
            // calls never share them.
            long bytesWritten = 0;// 已写入的字节数
            long contentLength = 0;// 总字节长度，避免多次调用contentLength()方法

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);

                // A zero total counts as not yet read, so a body that reports 0 asks again on
                // every write. A -1 (unknown length) is cached and passed to the listener as the
                // total.
                if (contentLength == 0) {
                    // 获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }

                // 增加当前写入的字节数
                bytesWritten += byteCount;

                if(progressListener!=null){
                    // The progress value is cumulative. A 10,000-byte body arriving as 8,192 and
                    // then 1,808 bytes gives (8192, 10000) and then (10000, 10000).
                    progressListener.onProgress(bytesWritten,contentLength);
                }

            }
        };
    }

    /**
     * 实现监听回调，获取上传进度信息
     */
    public interface ProgressListener {
        void onProgress(long progress, long total);
    }

}
