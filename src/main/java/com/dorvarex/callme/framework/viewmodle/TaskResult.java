package com.dorvarex.callme.framework.viewmodle;

/**
 * What a background task of a view model ended with: its value, or the error it failed with.
 */
public class TaskResult {
    public final Object data;
    public final Throwable error;

    public TaskResult(Object data, Throwable error) {
        this.data = data;
        this.error = error;
    }
}
