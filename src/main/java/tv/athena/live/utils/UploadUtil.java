/*
 * Uploads a local file to OSS object storage in two stages. uploadFile first asks the lpfConfig
 * server for temporary STS credentials and a target object, then uploadToOss puts the file on a
 * worker dispatcher. The outcome comes back through UploadCallBack: either the URL of the first
 * returned file object or onFail. The single instance comes from InstanceHolder, so every upload
 * shares one ClientConfiguration.
 */
package tv.athena.live.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.yy.liveplatform.proto.nano.LpfConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.experimental.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import tv.athena.service.api.IMessageCallback;
import tv.athena.service.api.ResponseMessage;
import tv.athena.service.api.ServiceFailResult;
import tv.athena.util.FP;
import tv.athena.util.taskexecutor.TaskBuilder;

public class UploadUtil {

    private static final String TAG = "UploadUtil";

    /**
     * Passed to every OSSClient built in uploadToOss; it is set up once in the private constructor
     * and not changed afterwards.
     */
    private ClientConfiguration clientConfiguration = new ClientConfiguration();

    private UploadUtil() {
        clientConfiguration.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        clientConfiguration.setSocketTimeout(15 * 1000); // socket超时，15秒
        clientConfiguration.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        clientConfiguration.setMaxErrorRetry(2); // 失败后最大重试次数，2次

    }

    /**
     * Returns the same instance on every call, so the constructor and its timeout settings run
     * once per process.
     */
    public static UploadUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /*****************************************************
     * get sts info from server
     ****************************************************/
    private void requestStsInfo(String path, String fileName, IMessageCallback<LpfConfig.GetOssStsResp> callback) {
        // path and fileName are copied into the request only when both are non-null; if either is
        // missing, neither is set and the request keeps its default fields, which is what upload
        // relies on when it passes nulls.
        LpfConfig.GetOssStsReq req = new LpfConfig.GetOssStsReq();
        if (path != null && fileName != null) {
            req.path = path;
            req.fileName = fileName;
        }
        // The request is addressed by server name and function name, and the reply, success or
        // failure, arrives on the callback passed in.
        ServiceUtils.ServiceRequest request = new ServiceUtils.ServiceRequest();
        request.functionName = "getOssSts";
        request.serverName = "lpfConfig";
        request.content = "getStsInfo";
        request.reqParam = req;
        ServiceUtils.send(request, callback);
    }

    /*****************************************************
     * upload filePath from local to url
     ****************************************************/
    private void uploadToOss(final Context context, final String filePath, final String accessKeyId, final String accessKeySecret,
                             final String securityToken, final String endpoint, final String bucket, final String objectName,
                             final Function1<Boolean, Unit> function) {
        // The blocking putObject runs on WORK_DISPATCHER and the Boolean result is delivered to
        // function on RESULT_DISPATCHER. A new OSSClient is built for each upload from the STS
        // triple, so each put uses the credentials just issued.
        new TaskBuilder<>(new Function1<CoroutineScope, Boolean>() {

            @Override
            public Boolean invoke(@NotNull CoroutineScope coroutineScope) {

                OSSStsTokenCredentialProvider credentialProvider =
                        new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                OSS oss = new OSSClient(context, endpoint, credentialProvider, clientConfiguration);
                PutObjectRequest put = new PutObjectRequest(bucket, objectName, filePath);

                // Every exception type ends in false, so function receives true or false and a
                // failed upload is never thrown back to the caller.
                try {

                    oss.putObject(put);
                    Logger2.info(TAG, "uploadSuccess");
                    return true;
                } catch (ClientException e) {
                    // 本地异常如网络异常等
                    e.printStackTrace();
                    Logger2.error(TAG, "uploadfail", e);
                    return false;
                } catch (ServiceException e) {
                    // 服务异常
                    e.printStackTrace();
                    Logger2.error(TAG, "uploadfail", e);
                    return false;
                } catch (Exception e) { //other
                    e.printStackTrace();
                    Logger2.error(TAG, "uploadfail", e);
                    return false;
                }
            }

        }).runOn(TaskBuilder.WORK_DISPATCHER)
                .resultOn(TaskBuilder.RESULT_DISPATCHER)
                .onResult(function).start();
    }


    /******************************************************
     * upload file to server format in url
     ****************************************************/
    public void upload(final Context context, final String filePath, final UploadCallBack callBack) {
        // Passes null path and fileName, so the STS request carries neither field.
        uploadFile(context, filePath, null, null, callBack);
    }

    /******************************************************
     * upload file to server format in url
     ****************************************************/
    public void uploadFile(final Context context, final String filePath, String path, String fileName, final UploadCallBack callBack) {

        // Both outcomes of the STS request end in callBack: onFail on a transport failure or an
        // unusable reply, otherwise whatever uploadToOss reports.
        requestStsInfo(path, fileName, new IMessageCallback<LpfConfig.GetOssStsResp>() {
            @Override
            public void onMessageFail(ServiceFailResult failErrorInfo, Exception exception) {
                callBack.onFail();
                Logger2.errorMessage(TAG, exception.getMessage());
            }

            @Override
            public void onMessageSuccess(@NotNull ResponseMessage responseMessage) {
                LpfConfig.GetOssStsResp resp = (LpfConfig.GetOssStsResp) responseMessage.getResponse();
                // A reply is usable only if it has an ossSts block with at least one file object;
                // otherwise no upload is attempted.
                if (resp == null || resp.ossSts == null || FP.isEmptyArray(resp.ossSts.fileObjs)) {
                    Logger2.info(TAG, "reqStsInfo onMessageSuccess null");
                    callBack.onFail();
                    return;
                }

                // Only fileObjs[0] is used: its fileName is the object key for the put, and its
                // url is what onSuccess later receives, so any further entries are ignored.
                UploadUtil.getInstance().uploadToOss(context, filePath, resp.ossSts.accessKeyId, resp.ossSts.accessKeySecret,
                        resp.ossSts.securityToken, resp.ossSts.endpoint, resp.ossSts.bucket, resp.ossSts.fileObjs[0].fileName,
                        new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean uploaded) {
                                if (uploaded) {
                                    callBack.onSuccess(resp.ossSts.fileObjs[0].url);
                                } else {
                                    callBack.onFail();
                                }
                                // The Java side of Function1<Boolean, Unit> must return something;
                                // null satisfies the signature.
                                return null;
                            }
                        });
            }

            @NotNull
            @Override
            public LpfConfig.GetOssStsResp get() {
                // Supplies an empty response of the expected type; onMessageSuccess casts
                // getResponse() to this same type.
                return new LpfConfig.GetOssStsResp();
            }
        });
    }

    //file upload call back
    public interface UploadCallBack {
        /**
         * Receives fileObjs[0].url from the STS reply once putObject succeeds; onFail covers a
         * failed STS request, a reply without file objects and any upload exception.
         */
        void onSuccess(String url);

        void onFail();
    }


    /**
     * INSTANCE is created when this nested class is first loaded, on the first getInstance call,
     * and the JVM initialises it only once even if several threads call getInstance together.
     */
    private static class InstanceHolder {
        private static final UploadUtil INSTANCE = new UploadUtil();
    }
}
