// Stand-in for the GSLB HttpDNS client's lookup answer (the client library can't be had).
package com.yy.gslbsdk;

public class ResolveResult {
    public static final int DATA_FROM_NONE = 0;
    public static final int DATA_FROM_CACHE = 1;
    public static final int DATA_FROM_DNS = 2;

    public String[] mIps = new String[0];
    public int mErrorCode;
    public int mDataSource = DATA_FROM_NONE;
}
