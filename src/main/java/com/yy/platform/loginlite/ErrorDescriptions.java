/*
 * Turns a login-core result code into text. NO_CREDIT has a fixed message, and any other code
 * reads as "login error" followed by the number, e.g. "login error 5".
 */
package com.yy.platform.loginlite;

/**
 * Descriptions of the login core's own result codes.
 */
public final class ErrorDescriptions {

    private ErrorDescriptions() {
    }

    public static final class ResCode {
        public static final int NO_CREDIT = 1;

        public static String describe(int code) {
            if (code == NO_CREDIT) {
                return "no saved login for this uid";
            }
            return "login error " + code;
        }
    }
}
