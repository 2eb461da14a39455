/*
 * Maps a Google Play billing response code to a named status with a readable message. valueOf(int)
 * checks the constants in declaration order and returns the first one whose code matches, so any
 * code not listed comes back as UNKNOWN.
 */
package com.yy.mobile.framework.revenue.gppay;

/**
 * The Google Play billing response codes, each with the message a failed payment reports.
 */
public enum GPInAppBillingStatus {
    OK(0, "ok"),
    USER_CANCELED(1, "user canceled"),
    SERVICE_UNAVAILABLE(2, "service unavailable"),
    BILLING_UNAVAILABLE(3, "billing unavailable"),
    ITEM_UNAVAILABLE(4, "item unavailable"),
    DEVELOPER_ERROR(5, "developer error"),
    ERROR(6, "error"),
    ITEM_ALREADY_OWNED(7, "item already owned"),
    ITEM_NOT_OWNED(8, "item not owned"),
    SERVICE_DISCONNECTED(-1, "service disconnected"),
    FEATURE_NOT_SUPPORTED(-2, "feature not supported"),
    UNKNOWN(-100, "unknown");

    public final int code;
    public final String message;

    GPInAppBillingStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This overloads the enum's generated valueOf(String) with an int lookup. For example,
     * valueOf(7) gives ITEM_ALREADY_OWNED, while valueOf(9) or valueOf(-3) matches no constant and
     * falls through to UNKNOWN.
     */
    public static GPInAppBillingStatus valueOf(int code) {
        for (GPInAppBillingStatus status : values()) {
            if (status.code == code) return status;
        }
        return UNKNOWN;
    }
}
