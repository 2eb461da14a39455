package com.yy.platform.loginlite;

/**
 * Log sink of the login core.
 */
public interface ILog {
    void i(String tag, String message);
}
