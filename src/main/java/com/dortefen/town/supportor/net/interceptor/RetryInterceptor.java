/*
 * An interceptor that sends the same request again while the response code is outside 200–299. It
 * makes at most maxRetries extra attempts and closes each failed response before the next one.
 */
package com.dortefen.town.supportor.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器，如果请求失败则进行重试操作，直到达到最大重试次数
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetries;//最大重试次数
 
    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }
 
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;//初始重试次数
        Response response = chain.proceed(request);
        // With maxRetries set to 2 and every call failing, proceed runs three times and the third
        // failing response is returned. An IOException from proceed is not caught and ends the
        // loop.
        while (!response.isSuccessful() && retryCount < maxRetries) {//如果不成功，则重试请求
            retryCount++;
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
