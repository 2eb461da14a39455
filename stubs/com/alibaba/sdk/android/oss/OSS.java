package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/** Stand-in for the Aliyun OSS SDK: a client of the object store. */
public interface OSS {
    void putObject(PutObjectRequest request) throws ClientException, ServiceException;
}
