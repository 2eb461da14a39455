// Stand-in for the YY service SDK (com.yy.platform.baseservice, not served): the callbacks of an
// RPC. sdkCode 1 means the request reached the server and srvCode carries the server's refusal.
package com.yy.platform.baseservice;

public interface IRPCChannel {

    interface RPCCallback {
        void onSuccess(int reqId, Object response);

        void onFail(int reqId, int sdkCode, int srvCode, Exception e);
    }

    interface RPCCallbackWithTrace {
        void onSuccess(int reqId, String traceId, Object response);

        void onFail(int reqId, String traceId, int sdkCode, int srvCode, Exception e);
    }
}
