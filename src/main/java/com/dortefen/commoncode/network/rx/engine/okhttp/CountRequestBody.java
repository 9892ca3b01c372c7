/*
 * Wraps another request body and counts bytes as OkHttp writes them, reporting the running total
 * along with the delegate's length; the length and media type come straight from the delegate.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import com.dortefen.commoncode.network.rx.RxCountListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** Request body that reports the bytes written to the listener. */
public class CountRequestBody extends RequestBody {
    private final RequestBody mDelegate;
    private final RxCountListener mListener;

    public CountRequestBody(RequestBody delegate, RxCountListener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // This may be -1 when the delegate cannot tell its length, and the listener then gets -1
        // as the total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (mListener != null) {
                    mListener.onUploadChange(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mDelegate.writeTo(buffered);
        // The buffered wrapper holds bytes until flushed, so without this the tail and its last
        // progress call would be lost; it is flushed rather than closed, because closing would
        // also close OkHttp's sink.
        buffered.flush();
    }
}
