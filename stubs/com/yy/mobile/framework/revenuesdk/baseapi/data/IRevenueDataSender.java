// Stand-in for the YY revenue SDK (billing, not rebuilt here): where the SDK hands the bytes of
// each request; the app sends them to the revenue server and gives the answer to RevenueDataParser.
package com.yy.mobile.framework.revenuesdk.baseapi.data;

import java.util.ArrayList;

public interface IRevenueDataSender {
    void sendData(int appId, String msgId, ArrayList<Integer> retryArray, byte[] requestData);
}
