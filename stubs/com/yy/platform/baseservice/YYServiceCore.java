// Stand-in for the YY service SDK transport (com.yy.platform.baseservice, not served): instead of a
// long connection it hands each RPC, in process, to the handler registered for its server object
// (the login server stand-in in stubs/com/yy/platform/loginserver) and delivers the answer on the
// main thread.
package com.yy.platform.baseservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.yy.platform.baseservice.task.RPCTask;
import com.yy.platform.loginserver.LoginServer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class YYServiceCore {

    /** A server object that answers RPCs: returns the answer bytes, or throws RpcRefusal. */
    public interface RpcHandler {
        byte[] handle(RPCTask.RequestParam request) throws RpcRefusal;
    }

    /** A refusal by the server, with its code (see ConstCode.SrvResCode). */
    public static class RpcRefusal extends Exception {
        public final int srvCode;

        public RpcRefusal(int srvCode, String message) {
            super(message);
            this.srvCode = srvCode;
        }
    }

    private static final YYServiceCore INSTANCE = new YYServiceCore();

    private final Map<String, RpcHandler> handlers = new ConcurrentHashMap<>();
    private final AtomicInteger nextReqId = new AtomicInteger(1);
    private Handler mainHandler;

    static {
        LoginServer.install(INSTANCE);
    }

    public static YYServiceCore getInstance() {
        return INSTANCE;
    }

    public void registerHandler(String serverName, RpcHandler handler) {
        handlers.put(serverName, handler);
    }

    public int getNetOptimizeSwitch() {
        return 0;
    }

    public int rpcCall(RPCTask.RequestParam param, Bundle options, final IRPCChannel.RPCCallback callback) {
        return call(param, new Answer() {
            @Override
            public void success(int reqId, String traceId, RPCTask.ResponseParam response) {
                callback.onSuccess(reqId, response);
            }

            @Override
            public void fail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                callback.onFail(reqId, sdkCode, srvCode, e);
            }
        });
    }

    public int rpcCall(RPCTask.RequestParam param, Bundle options, Object tag, final IRPCChannel.RPCCallbackWithTrace callback) {
        return call(param, new Answer() {
            @Override
            public void success(int reqId, String traceId, RPCTask.ResponseParam response) {
                callback.onSuccess(reqId, traceId, response);
            }

            @Override
            public void fail(int reqId, String traceId, int sdkCode, int srvCode, Exception e) {
                callback.onFail(reqId, traceId, sdkCode, srvCode, e);
            }
        });
    }

    private interface Answer {
        void success(int reqId, String traceId, RPCTask.ResponseParam response);

        void fail(int reqId, String traceId, int sdkCode, int srvCode, Exception e);
    }

    private int call(final RPCTask.RequestParam param, final Answer answer) {
        final int reqId = nextReqId.getAndIncrement();
        final String traceId = UUID.randomUUID().toString();
        final RpcHandler handler = handlers.get(param.mServerName);
        Runnable delivery;
        if (handler == null) {
            delivery = () -> answer.fail(reqId, traceId, ConstCode.SdkResCode.NO_SERVICE, 0,
                    new Exception(ConstCode.SdkResCode.desc(ConstCode.SdkResCode.NO_SERVICE) + ": " + param.mServerName));
        } else {
            RPCTask.ResponseParam response = null;
            RpcRefusal refusal = null;
            // This stub runs the server handler synchronously, on the thread that called rpcCall,
            // before rpcCall returns; the real transport sends the request to a remote server
            // instead. Only an RpcRefusal is turned into an onFail here. Any other exception
            // thrown by the handler is not caught, so it leaves rpcCall itself rather than
            // reaching the callback. Only the delivery of the answer is posted to the main looper.
            try {
                response = new RPCTask.ResponseParam(param.mServerName, param.mFuncName, handler.handle(param));
            } catch (RpcRefusal e) {
                refusal = e;
            }
            final RPCTask.ResponseParam finalResponse = response;
            final RpcRefusal finalRefusal = refusal;
            delivery = () -> {
                if (finalRefusal != null) {
                    answer.fail(reqId, traceId, ConstCode.SdkResCode.SERVER_REFUSED, finalRefusal.srvCode, finalRefusal);
                } else {
                    answer.success(reqId, traceId, finalResponse);
                }
            };
        }
        mainHandler().post(delivery);
        return reqId;
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
