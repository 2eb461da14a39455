package com.yy.platform.loginlite;

/**
 * A further verification step the server asks for, such as a dynamic code.
 */
public class NextVerInfo {
    public String dynVer = "";
}
