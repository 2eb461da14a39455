/*
 * Times each stage of one OkHttp call and reports the results through the IHiidoService when the
 * call ends or fails. The factory makes a new listener for each call, so the timestamp fields
 * belong to that call only. Each callback stores System.nanoTime converted to milliseconds. At
 * callEnd or callFailed, each stage duration is its end minus its start. These durations go into a
 * StatisContent with the sizes, response code, protocol and URL, and each nonzero duration is also
 * passed to reportReturnCode. Stages that never ran leave both fields at 0, so their duration is 0
 * and that report is skipped.
 */
package com.dorvarex.callme.framework.http;

import androidx.annotation.NonNull;

import com.dorvarex.callme.framework.log.Logger2;
import com.dorvarex.callme.framework.util.HttpsUrlUtil;
import com.yy.hiidostatis.api.StatisContent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Handshake;
import okhttp3.Request;
import okhttp3.Response;

import tv.athena.hiido.api.IHiidoService;

public class HiidoMetricsListener extends EventListener {

    /**
     * nanoTime has no fixed origin, so only the differences between these millisecond fields carry
     * meaning.
     */
    private final long nanosPerMilli = 1000000L;
    private long callStart = 0L;
    private long dnsStart = 0L;
    private long dnsEnd = 0L;
    private long connectStart = 0L;
    private long secureConnectStart = 0L;
    private long secureConnectEnd = 0L;
    private long connectEnd = 0L;
    private long requestBodyStart = 0L;
    private long requestBodyEnd = 0L;
    private long callEnd = 0L;
    private long bytesReceived = 0L;
    private long bytesSent = 0L;
    private String protocol = "";
    private String contentLength = "";
    private int responseCode = 0;
    private long requestStart = 0L;
    private long requestEnd = 0L;
    private long responseStart = 0L;
    private long responseEnd = 0L;
    private long failTime = 0L;
    /**
     * The call this listener was created for. buildReport reads the request URL and the
     * content-length header from it.
     */
    private Call call;



    /**
     * Private, so instances come only from HiidoMetricsListenerFactory, one for each call.
     */
    private HiidoMetricsListener (Call call) {
        this.call = call;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void secureConnectStart(Call call) {
        secureConnectStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        secureConnectEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        connectEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // Only records the time. No report is sent here, and callFailed overwrites failTime if the
        // whole call fails.
        failTime = System.nanoTime() / nanosPerMilli;
    }


    @Override
    public void requestHeadersStart(Call call) {
        // Only the first header write is kept, so a follow-up request on the same call does not
        // move the start.
        if (requestStart == 0L)
            requestStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // When a body is sent, requestBodyEnd overwrites requestEnd, so requestCost then covers
        // both headers and body.
        requestEnd = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void requestBodyStart(Call call) {
        if (requestBodyStart == 0L)
            requestBodyStart = System.nanoTime() / nanosPerMilli;
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestBodyEnd = System.nanoTime() / nanosPerMilli;
        requestEnd = System.nanoTime() / nanosPerMilli;
        bytesSent = byteCount;
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (responseStart == 0L) {
            responseStart = System.nanoTime() / nanosPerMilli;
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (response != null) {
            // header returns null when the header is absent. buildReport turns a null
            // contentLength into an empty string.
            contentLength = response.header("content-length");
            responseCode = response.code();
            if (response.protocol() != null) {
                protocol = response.protocol().toString();
            }
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // responseEnd is taken after the body, so responseCost runs from the start of the headers
        // to the end of the body.
        responseEnd = System.nanoTime() / nanosPerMilli;
        bytesReceived = byteCount;
    }

    @Override
    public void responseBodyStart(Call call) {
    }

    @Override
    public void callEnd(Call call) {
        callEnd = System.nanoTime() / nanosPerMilli;
        // The empty exception string is what tells buildReport the call succeeded.
        reportCall("");
    }


    @Override
    public void callFailed(Call call, IOException ioe) {
        failTime = System.nanoTime() / nanosPerMilli;
        // A null message also counts as a failure, because only the empty string selects the
        // success total.
        reportCall(ioe.getMessage());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    private void reportCall(String exp) {
        try {
            // The service is looked up on every report. A missing service is logged and the report
            // dropped. Any exception thrown while reporting is caught here and does not reach
            // OkHttp.
            IHiidoService hiido = tv.athena.core.axis.AxisHub.getService(IHiidoService.class);
            if (hiido == null) {
                Logger2.error("luluboxtransqcstats", "no hiido service");
                return;
            }
            buildReport(exp, hiido);
        } catch (Exception e) {
            Logger2.error("luluboxtransqcstats", "report hiido error", e);
        }
    }

    private void buildReport(String exp, IHiidoService hiido) {
        StatisContent content = new StatisContent();
        content.put("appkey", hiido.getHiidoSdk().getAppKey());
        content.put("hdid", hiido.getHdid());
        content.put("protocol", protocol);
        // Example: dnsStart at 1000 ms and dnsEnd at 1012 ms give a dnscost of 12. When no DNS
        // lookup runs, for example on a reused connection, both stay 0 and the cost is 0.
        long dnscost = dnsEnd - dnsStart;
        content.put("dnscost", String.valueOf(dnscost));
        long sslcost = secureConnectEnd - secureConnectStart;
        content.put("sslcost", String.valueOf(sslcost));
        long conncost = connectEnd - connectStart;
        content.put("conncost", String.valueOf(conncost));
        long requestcost = requestEnd - requestStart;
        content.put("requestCost", String.valueOf(requestcost));
        long reponseCost = responseEnd - responseStart;
        content.put("responseCost", String.valueOf(reponseCost));
        // Success is measured up to callEnd and failure up to failTime. Example: callStart 5000
        // and callEnd 5250 give 250.
        long totalcost = "".equals(exp) ? callEnd - callStart : failTime - callStart;
        content.put("totalcost", String.valueOf(totalcost));
        content.put("sendbytes", String.valueOf(bytesSent));
        content.put("rcvbytes", String.valueOf(bytesReceived));
        String url = call.request().url().toString();
        content.put("url", url);
        content.put("has_quic_altsvc", "0");
        String resCode = String.valueOf(responseCode);
        content.put("rescode", resCode);
        content.put("res_content_len", contentLength == null ? "" : contentLength);
        content.put("req_content_len", call.request().header("content-length") == null ? "" : call.request().header("content-length"));
        content.put("path", "okhttp");
        content.put("exception", exp);

        // Each nonzero duration is reported with the host, the duration in milliseconds and the
        // response code as a string. The code stays 0 if no response headers arrived.
        String domain = HttpsUrlUtil.extractHost(url);
        if (requestcost != 0) {
            hiido.reportReturnCode(50365, domain, requestcost, resCode);
        }
        if (dnscost != 0) {
            hiido.reportReturnCode(50364, domain, dnscost, resCode);
        }
        if (sslcost != 0) {
            hiido.reportReturnCode(50367, domain, sslcost, resCode);
        }
        if (conncost != 0) {
            hiido.reportReturnCode(50363, domain, conncost, resCode);
        }
        if (reponseCost != 0) {
            hiido.reportReturnCode(50366, domain, reponseCost, resCode);
        }
        if (totalcost != 0) {
            hiido.reportReturnCode(50368, domain, totalcost, resCode);
        }
        hiido.reportStatisticContent("luluboxtransqcstats", content);
    }

    /**
     * Installed on the shared client, so OkHttp creates a fresh listener for each call and the
     * mutable timing fields never mix between calls.
     */
    public static final class HiidoMetricsListenerFactory implements Factory {
        @Override
        public EventListener create(@NonNull Call call) {
            return new HiidoMetricsListener(call);
        }
    }



}
