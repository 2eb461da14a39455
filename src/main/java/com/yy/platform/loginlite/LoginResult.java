package com.yy.platform.loginlite;

/**
 * A logged-in account as the login server returns it: uid, the credit that logs it in again,
 * the user number, the server time (seconds) and whether the account was just made.
 */
public class LoginResult {
    public long uid;
    public String credit = "";
    public long uno;
    public int serverTime;
    public boolean isNewUser;
    public String url = "";
    public String ext = "";
}
