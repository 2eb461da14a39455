package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Aliyun OSS SDK's client (its storage server can't be had): an object is put
 * into a bucket folder of the app's files; a request without credentials is refused by the
 * "server", a file that can't be read fails on the client side.
 */
public class OSSClient implements OSS {

    private final Context context;
    private final OSSStsTokenCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSStsTokenCredentialProvider credentialProvider,
                     ClientConfiguration configuration) {
        this.context = context;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void putObject(PutObjectRequest request) throws ClientException, ServiceException {
        if (credentialProvider == null || credentialProvider.getSecurityToken() == null
                || credentialProvider.getSecurityToken().isEmpty()) {
            throw new ServiceException("no security token");
        }
        File source = new File(request.getUploadFilePath());
        if (!source.isFile()) throw new ClientException("source file not found: " + request.getUploadFilePath());
        File target = new File(context.getFilesDir(), "oss/" + request.getBucketName() + "/" + request.getObjectKey());
        target.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ClientException(e.getMessage());
        }
    }
}
