// Stand-in for the YY service SDK (com.yy.platform.baseservice, not served): the transport's
// result codes and their descriptions.
package com.yy.platform.baseservice;

public final class ConstCode {

    private ConstCode() {
    }

    public static final class SdkResCode {
        public static final int SUCCESS = 0;
        /** The server answered with a refusal; see SrvResCode. */
        public static final int SERVER_REFUSED = 1;
        public static final int NO_NETWORK = 2;
        public static final int TIMEOUT = 3;
        public static final int NO_SERVICE = 4;

        public static String desc(int code) {
            switch (code) {
                case SUCCESS: return "success";
                case SERVER_REFUSED: return "server refused the request";
                case NO_NETWORK: return "no network";
                case TIMEOUT: return "request timed out";
                case NO_SERVICE: return "no such service";
                default: return "sdk error " + code;
            }
        }
    }

    public static final class SrvResCode {
        public static final int NO_FUNCTION = 404;
        public static final int SERVER_ERROR = 500;

        public static String desc(int code) {
            switch (code) {
                case NO_FUNCTION: return "no such function";
                case SERVER_ERROR: return "server error";
                default: return "server error " + code;
            }
        }
    }
}
