package com.im.hide.conversation.protocol;

/**
 * A server's answer: its code (0 is success), its message and the data it carries.
 */
public class ProtocolResponse<T> {
    public int code;
    public String msg;
    public T data;

    public ProtocolResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
