package com.dorvarex.callme.framework.viewmodle;

/**
 * What a request of a view model ended with: its data, or the error it failed with.
 */
public class RequestResult {
    public final Object data;
    public final Throwable error;

    public RequestResult(Object data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}
