package com.dortefen.star.client.network.header;

import com.dortefen.ApplicationHolder;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.network.iheader.IHeadersIntegration;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common headers (device, location, version...) for the request's URL to every
 * request of the app's Retrofit client.
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IHeadersIntegration integration = CommonHeaderUtils.getInstance(ApplicationHolder.getApplication());
        Map<String, String> headers = integration == null ? null : integration.get(request.url().toString());
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                try {
                    builder.header(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException ignore) {
                    // a value HTTP cannot carry is left out
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
