/*
 * Keeps one lazily built OkHttpClient for the app and a factory that lets the media player load
 * data through it. The client adds the common parameter interceptor, a metrics listener for each
 * call and the GslbDns resolver, so player requests get the same setup as other requests.
 */
package com.dorvarex.callme.framework.http;

import android.content.Context;

import com.dorvarex.callme.framework.dns.GslbDns;
import com.dorvarex.callme.framework.repository.CommonParamInterceptor;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built client, and the second check inside the lock stops two threads from each building
        // one.
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder().
                            addInterceptor(new CommonParamInterceptor())
                            .eventListenerFactory(new HiidoMetricsListener.HiidoMetricsListenerFactory())
                            .dns(GslbDns.Companion.getInstance())
                            .build();
                }
            }
        }
        return client;
    }

    public static DataSource.Factory createDataSourceFactory(Context context) {
        // Each call builds a new data source factory and bandwidth meter, but all of them reuse
        // the shared client.
        String userAgent = Util.getUserAgent(context,"callme");
        return new OkHttpDataSourceFactory(getClient(),userAgent,new DefaultBandwidthMeter.Builder(context).build());
    }
}
