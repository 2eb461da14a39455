// Stand-in for the GSLB HttpDNS client's task (the client library can't be had).
package com.yy.gslbsdk.thread;

public class ThreadInfo implements Runnable {
    public interface ThreadMainOper {
        void handleOper(String threadName);
    }

    private final String name;
    private ThreadMainOper mainOper;

    public ThreadInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setThreadMainOper(ThreadMainOper mainOper) {
        this.mainOper = mainOper;
    }

    @Override
    public void run() {
        if (mainOper != null) {
            mainOper.handleOper(name);
        }
    }
}
