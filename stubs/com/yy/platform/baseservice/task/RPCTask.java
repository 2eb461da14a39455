// Stand-in for the YY service SDK (com.yy.platform.baseservice, not served): one RPC request and
// its answer, as YYServiceCore carries them.
package com.yy.platform.baseservice.task;

import java.util.Collections;
import java.util.Map;

public class RPCTask {

    public static class RequestParam {
        public final String mContext;
        /** The server object, such as "UdbApp.LoginServer.LoginObj", or the service name. */
        public final String mServerName;
        public final String mFuncName;
        public final byte[] mRequestData;
        public final String mRouteKey;
        public final Map<String, String> mHeaders;
        public final Map<String, String> mRouteArgs;
        public final Map<String, String> mExtra;

        public RequestParam(String context, String serverName, String funcName, byte[] requestData, String routeKey,
                            Map<String, String> headers, Map<String, String> routeArgs, Map<String, String> extra) {
            mContext = context;
            mServerName = serverName;
            mFuncName = funcName;
            mRequestData = requestData;
            mRouteKey = routeKey;
            mHeaders = headers == null ? Collections.<String, String>emptyMap() : headers;
            mRouteArgs = routeArgs;
            mExtra = extra;
        }

        public RequestParam(String serviceName, String funcName, byte[] requestData) {
            this("", serviceName, funcName, requestData, "", null, null, null);
        }
    }

    public static class ResponseParam {
        public final String mServerName;
        public final String mFuncName;
        public final byte[] mResponseData;

        public ResponseParam(String serverName, String funcName, byte[] responseData) {
            mServerName = serverName;
            mFuncName = funcName;
            mResponseData = responseData;
        }
    }
}
