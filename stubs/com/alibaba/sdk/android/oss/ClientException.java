package com.alibaba.sdk.android.oss;

/** Stand-in for the Aliyun OSS SDK: a failure on the client side. */
public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
