/*
 * Offers one process-wide DNS resolution service. init copies the context, key, channel and
 * country into GslbConfig, creates the single instance and starts the task manager, the cache
 * store and the shared preferences. shutdown stops the thread pool and the monitors and clears the
 * instance, so a later init runs the setup again. Each resolve call first starts the monitors
 * once, returns an empty ResolveResult for an invalid host, and asks the degradation filter when
 * one is present. It then hands the host to DnsResolver.
 */
package com.yy.gslbsdk;

import android.content.Context;

import com.yy.gslbsdk.cache.CacheStore;
import com.yy.gslbsdk.cache.DataCacheMgr;
import com.yy.gslbsdk.resolver.DnsResolver;
import com.yy.gslbsdk.thread.AsynTaskMgr;
import com.yy.gslbsdk.thread.ThreadPoolMgr;
import com.yy.gslbsdk.util.GslbConfig;
import com.yy.gslbsdk.util.HostValidator;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @brief gslb client interface
 */

public class HttpDnsService {

    private static HttpDnsService instance = null;

    private DegradationFilter      degradationFilter = null;

    // 标识Aysn任务线程是否启动
    private AtomicBoolean          initialized       = new AtomicBoolean(false);

    /**
     * start asyn monitor threads once
     */
    private void startMonitorsOnce() {
        long startTime = System.nanoTime();
        // The check and the start run under one lock, so resolves that arrive together on the
        // first call start the monitors only once.
        synchronized (initialized) {
            if(initialized.get()){
                return;
            }
            AsynTaskMgr.INSTANCE.startMonitors();
            initialized.set(true);
        }
        long costUs = (System.nanoTime() - startTime)/1000L;
    }

    // region 对外接口
    /**
     * 初始化服务
     * @param context application context
     * @param appKey appKey
     * @param executor 任务执行器
     * @param channel channelID
     * @return 服务实例
     */
    public static synchronized HttpDnsService init(Context context, String appKey, ThreadPoolMgr.ITaskExecutor executor, String channel) {
        // Defaults the country to CN.
        return init(context, appKey, executor, channel, "CN");
    }

    public static synchronized HttpDnsService init(Context context, String appKey, ThreadPoolMgr.ITaskExecutor executor, String channel, String country) {
        // Only the first init applies its arguments; while an instance exists, later calls return
        // it unchanged.
        if (null == instance) {
            if (null == context) {
                // Thrown before any global state is touched.
                throw new IllegalArgumentException("Context is null");
            }
            GslbConfig.appContext = context.getApplicationContext();
            GslbConfig.appKey = (null == appKey) ? "" : appKey;
            GslbConfig.channel = (null == channel) ? "" : channel;
            // Null strings become empty, and the country is upper-cased.
            GslbConfig.country = (null == country) ? "" : country.toUpperCase();

            instance = new HttpDnsService();
            ThreadPoolMgr.getInstance().setTaskExecutor(executor);
            AsynTaskMgr.INSTANCE.start();
            CacheStore.getInstance().init();
            DataCacheMgr.INSTANCE.initSharedPreference();
        }
        return instance;
    }

    public static synchronized HttpDnsService getInstance() {
        return instance;
    }

    /**
     * 停止服务
     */
    public static synchronized void shutdown() {
        ThreadPoolMgr.getInstance().shutdown(200L);
        AsynTaskMgr.INSTANCE.stopMonitors();
        AsynTaskMgr.INSTANCE.stop();

        // Once the instance is cleared, getInstance returns null until init runs again.
        instance = null;
    }

    /**
     * 预先解析host
     * @param hosts 要预解析的域名
     */
    public void preResolveHosts(ArrayList<String> hosts) {
        DataCacheMgr.INSTANCE.setListPreResolveHost(hosts);
        // The hosts are stored in the pre-resolve list before they are resolved.
        DnsResolver.getInstance().preResolveHosts(hosts, true);
    }

    public ResolveResult resolveHost(String host) {
        return resolveHost(host, false);
    }

    public ResolveResult resolveHost(String host, boolean update) {
        return resolveHost(host, update, true);
    }

    public ResolveResult resolveHost(String host, boolean update, boolean localCache) {
        startMonitorsOnce();
        if (!HostValidator.isValid(host)) {
            return new ResolveResult();
        }
        boolean degradation = (null != degradationFilter) ? degradationFilter.shouldDegradeHttpDNS(host) : false;
        // The synchronous path passes update and localCache in the resolver's last two positions.
        return DnsResolver.getInstance().resolve(host, degradation, false, false, update, localCache);
    }

    public ResolveResult resolveHostAsync(String host) {
        return resolveHostAsync(host, false);
    }

    public ResolveResult resolveHostAsync(String host , boolean update) {
        return resolveHostAsync(host, update, true);
    }

    public ResolveResult resolveHostAsync(String host , boolean update, boolean localCache) {
        startMonitorsOnce();
        if (!HostValidator.isValid(host)) {
            return new ResolveResult();
        }
        boolean degradation = (null != degradationFilter) ? degradationFilter.shouldDegradeHttpDNS(host) : false;
        // Same checks as resolveHost; only the flag arguments passed to resolve differ.
        return DnsResolver.getInstance().resolve(host, degradation, true, update, false, localCache);
    }

    public void setLogEnabled(boolean enabled) {
        GslbConfig.logEnabled = enabled;
    }

    public void setEventListener(GslbEvent.GslbEventListener listener) {
        GslbEvent.INSTANCE.setListener(listener);
    }

    /**
     * Returning true for a host sends its resolution down the degraded path.
     */
    public interface DegradationFilter {
        boolean shouldDegradeHttpDNS(String host);
    }
    //endregion
}
