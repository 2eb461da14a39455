// Stand-in for the spidercrab log SDK's queued log line (outside code that can't be had).
package com.yy.spidercrab.model;

public class LogModel {
    private final String module;
    private final String id;
    private final String logMsg;

    public LogModel(String module, String id, String logMsg) {
        this.module = module;
        this.id = id;
        this.logMsg = logMsg;
    }

    public String getModule() {
        return module;
    }

    public String getLogMsg() {
        return logMsg;
    }
}
