// Stand-in for the GSLB server's refresh answer (the client library can't be had): one map per
// domain, "dm" the domain and "ut" its update time in seconds.
package com.yy.gslbsdk.protocol;

import java.util.List;
import java.util.Map;

public class RefreshResult {
    public List<Map<String, String>> listRefresh;
}
