// Stand-in for the spidercrab log SDK's error (outside code that can't be had).
package com.yy.spidercrab.model;

public class SCError {
    public final int code;
    public final String description;

    private SCError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static SCError ofFailed(int code, String description) {
        return new SCError(code, description);
    }
}
