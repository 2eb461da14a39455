/*
 * Sends revenue SDK request bytes over ServiceClient to the configured service and function, and
 * feeds every outcome back into RevenueDataParser. A 200 reply is parsed as response data. Any
 * other code, or a transport failure, is reported through onRequestError with the app id and
 * message id. The retry schedule handed to ServiceClient comes from the caller's retryArray or a
 * default list.
 */
package tv.athena.revenue.hide;

import android.os.Bundle;

import com.yy.mobile.framework.revenuesdk.baseapi.data.IRevenueDataSender;
import com.yy.mobile.framework.revenuesdk.baseapi.data.RevenueDataParser;

import java.util.ArrayList;
import java.util.HashMap;

import tv.athena.klog.api.LogWrapper;
import tv.athena.service.api.IByteArrayCusRetryCallback;
import tv.athena.service.api.ResultWrapper;
import tv.athena.service.api.ServiceClient;
import tv.athena.service.api.ServiceFailResult;

public class DataSender implements IRevenueDataSender {

    private static final String TAG = "RevenueDataSender";

    /**
     * Fixed at construction; RevenueService builds a new sender in each initRevenue call from the
     * service and function names current at that moment.
     */
    private String serviceName;
    private String funcName;

    public DataSender(String serviceName, String funcName) {
        this.serviceName = serviceName;
        this.funcName = funcName;
    }

    @Override
    public void sendData(final int appId, final String msgId, final ArrayList<Integer> retryArray, final byte[] requestData) {
        HashMap<String, String> extra = new HashMap<>();
         ServiceClient.send("", serviceName, funcName, requestData, extra, new IByteArrayCusRetryCallback<ByteArrayUnPack>() {

            @Override
            public ByteArrayUnPack get() {
                // Supplies a fresh ByteArrayUnPack for each call; onMessageSuccess casts
                // getResponse() back to this type to read the raw bytes.
                return new ByteArrayUnPack();
            }

            @Override
            public void onMessageSuccess(ResultWrapper result) {
                // Only code 200 counts as success. Any other code is reported with a fixed -500
                // error code and the numeric result code in the message text, while the server
                // description goes only to the log.
                if (result.getResultCode() == 200) { // request success
                    LogWrapper.info(TAG, "sendData success: appId = %d, seq = %s", appId, msgId);
                    RevenueDataParser.INSTANCE.parserRevenueResponseData((((ByteArrayUnPack) result.getResponse()).getResponseData()));
                } else { // request fail
                    RevenueDataParser.INSTANCE.onRequestError(appId, -500, msgId, "ResultCode = " + result.getResultCode());
                    LogWrapper.error(TAG, "sendData fail reason = %s", null, result.getDescription());
                }
            }

            @Override
            public void onMessageFail(ServiceFailResult result, Exception exception) {
                RevenueDataParser.INSTANCE.onRequestError(appId, result.getResultCode(), msgId, result.getDescription());
                LogWrapper.error(TAG, "sendData fail reason = %s", exception, result.getDescription());
            }

            @Override
            public Bundle getRetryStrategy() {
                // There are three cases. A null retryArray yields the default list of three 5000
                // entries under "retrystrategy". A non-empty list is passed through as given. An
                // empty list yields a Bundle with no "retrystrategy" key at all.
                if (retryArray == null) {
                    Bundle bundle = new Bundle();
                    ArrayList<Integer> list = new ArrayList<>();
                    list.add(5000);
                    list.add(5000);
                    list.add(5000);
                    bundle.putIntegerArrayList("retrystrategy", list);
                    return bundle;
                } else if (retryArray.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("retrystrategy", retryArray);
                    return bundle;
                }
                return new Bundle();
            }
        });
    }
}
