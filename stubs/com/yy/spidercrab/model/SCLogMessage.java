// Stand-in for the spidercrab log SDK's log message (outside code that can't be had).
package com.yy.spidercrab.model;

import java.util.Date;

public class SCLogMessage {
    private long seqId;
    private Date dateTime;
    private SCLogFlag flag;
    private String module;
    private String tag;
    private String fileName;
    private String methodName;
    private int line;
    private String message;

    public SCLogMessage setSeqId(long seqId) { this.seqId = seqId; return this; }
    public SCLogMessage setDateTime(Date dateTime) { this.dateTime = dateTime; return this; }
    public SCLogMessage setFlag(SCLogFlag flag) { this.flag = flag; return this; }
    public SCLogMessage setModule(String module) { this.module = module; return this; }
    public SCLogMessage setTag(String tag) { this.tag = tag; return this; }
    public SCLogMessage setFileName(String fileName) { this.fileName = fileName; return this; }
    public SCLogMessage setMethodName(String methodName) { this.methodName = methodName; return this; }
    public SCLogMessage setLine(int line) { this.line = line; return this; }
    public SCLogMessage setMessage(String message) { this.message = message; return this; }

    public Date getDateTime() { return dateTime; }
    public SCLogFlag getFlag() { return flag; }
    public String getModule() { return module; }
    public String getTag() { return tag; }
    public String getMessage() { return message; }
}
