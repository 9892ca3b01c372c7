/*
 * Plain holder that OkHttpHandler.doRequest fills around one prepared Request: the call once it is
 * created, then either the response or the exception, with wall-clock start and end times in
 * milliseconds.
 */
package com.dortefen.commoncode.network.rx.engine.okhttp;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** One request run by OkHttpHandler.doRequest, with its call, response or error, and timing. */
public class PerformanceMonitorEntity {
    private Request request;
    /**
     * This stays null if creating the call failed; when execute fails it is set and response stays
     * null.
     */
    private Call call;
    private Response response;
    private Exception exception;
    /**
     * A start of 1000 and an end of 1250 means the call took 250 ms.
     */
    private long startTime;
    private long endTime;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
