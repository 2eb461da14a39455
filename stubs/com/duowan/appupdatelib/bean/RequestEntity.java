// Stand-in for the update library's check request (com.duowan.appupdatelib, outside code that
// can't be had): what the update server is told about the installed app, sent as JSON.
package com.duowan.appupdatelib.bean;

public class RequestEntity {
    private String appid;
    private String sourceVersion;
    private String hdid;
    private String yyno;
    private String channel;
    private String ispType;
    private String netType;
    private String osVersion;
    private String appKey;
    private int manual;
    private String uid;

    public void setAppid(String appid) { this.appid = appid; }
    public void setSourceVersion(String sourceVersion) { this.sourceVersion = sourceVersion; }
    public void setHdid(String hdid) { this.hdid = hdid; }
    public void setYyno(String yyno) { this.yyno = yyno; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setIspType(String ispType) { this.ispType = ispType; }
    public void setNetType(String netType) { this.netType = netType; }
    public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setManual(int manual) { this.manual = manual; }
    public void setUid(String uid) { this.uid = uid; }
}
