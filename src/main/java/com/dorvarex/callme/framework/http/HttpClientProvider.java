package com.dorvarex.callme.framework.http;

import android.content.Context;

import com.dorvarex.callme.framework.dns.GslbDns;
import com.dorvarex.callme.framework.repository.CommonParamInterceptor;
import com.google.android.exoplayer2.ext.okhttp.c;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.util.z;

import okhttp3.r;

public class HttpClientProvider {

    private static r client;

    /**
     * Lazy double-checked creation, so all callers share one client.
     */
    public static r getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new r.a_2().
                            a(new CommonParamInterceptor())
                            .a(new HiidoMetricsListener.HiidoMetricsListenerFactory())
                            .a(GslbDns.Companion.getInstance())
                            .a();
                }
            }
        }
        return client;
    }

    /**
     * Media requests reuse the shared client, so they get the same interceptor, listener factory
     * and DNS configured above.
     */
    public static DataSource.Factory createDataSourceFactory(Context context) {
        String userAgent = z.a(context,"callme");
        return new c(getClient(),userAgent,new h.a_2(context).a());
    }
}
