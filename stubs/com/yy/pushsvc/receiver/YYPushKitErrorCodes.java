// Stand-in for the YY push SDK (com.yy.pushsvc, not served): why a push token could not be had.
package com.yy.pushsvc.receiver;

public enum YYPushKitErrorCodes {
    NO_NETWORK,
    SERVICE_UNAVAILABLE
}
