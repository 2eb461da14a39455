package com.yy.platform.loginlite;

/**
 * The business id and login ticket that the register calls attach to their requests.
 */
public final class RegisterRpcInfo {

    private RegisterRpcInfo() {
    }

    /** The app's id as a number, 0 when it is not numeric. */
    public static long getBusId() {
        String appId = LoginContext.getAppId();
        try {
            return appId == null ? 0L : Long.parseLong(appId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String getLoginTicket() {
        return LoginContext.getToken();
    }

    public static String getLoginTicketKey() {
        return LoginContext.getTokenKey();
    }
}
