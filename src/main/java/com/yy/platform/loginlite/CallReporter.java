package com.yy.platform.loginlite;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the latest login calls (name, time taken, result) and reports each one to the statistics
 * service.
 */
public final class CallReporter {

    private static final int SCODE = 50400;
    private static final int KEPT = 50;
    private static final CallReporter INSTANCE = new CallReporter();

    private final Deque<ReportRecord> records = new ArrayDeque<>();
    private volatile ILoginliteListener.ILoginliteHiidoMetricsStatisApi hiidoApi;

    public static CallReporter getInstance() {
        return INSTANCE;
    }

    void setHiidoApi(ILoginliteListener.ILoginliteHiidoMetricsStatisApi api) {
        hiidoApi = api;
    }

    public synchronized void record(ReportRecord record) {
        records.addLast(record);
        while (records.size() > KEPT) {
            records.removeFirst();
        }
    }

    public void upload(ReportRecord record) {
        ILoginliteListener.ILoginliteHiidoMetricsStatisApi api = hiidoApi;
        if (api != null) {
            api.reportReturnCode(SCODE, record.apiName, record.costMs, record.resType + "_" + record.resCode);
        }
    }

    /**
     * One login call. resType says where the result came from (0 success, 1 transport, 2 gateway,
     * 4 client precheck, 5 login server, 6 register server); reqType is 0 for success, 1 for a
     * call not sent and 2 for a failure.
     */
    public static class ReportRecord {
        public static String appId = "";
        public static int platform;
        public static String deviceModel = "";
        public static String osVersion = "";

        public long costMs;
        public String apiName = "";
        public String account = "";
        public int resType;
        public int resCode;
        public int reqType;
        public String resDesc = "";
        public int netSwitch;
        public String traceId = "";
    }
}
