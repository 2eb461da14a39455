package com.yy.platform.loginlite;

/**
 * A third-party login's account; loginToken takes the place of the credit.
 */
public class ThirdLoginResult extends LoginResult {
    public String loginToken = "";
    public String channel = "";
    public String thirdUser = "";
    public String busiParam = "";
}
