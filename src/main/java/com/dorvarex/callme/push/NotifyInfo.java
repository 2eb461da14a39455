/*
 * Serializable data holder for a push notification, with nested Report and Data objects for
 * reporting and routing fields. @Keep stops code shrinking from removing or renaming these
 * members. The public fields allow direct assignment. Data.model carries free-form JSON as a Gson
 * JsonObject.
 */
package com.dorvarex.callme.push;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.io.Serializable;

@Keep
public class NotifyInfo implements Serializable {

    /**
     * Key names as plain strings, for use wherever the payload and push id are looked up.
     */
    public static final String PAYLOAD = "payload";
    public static final String PUSH_ID = "pushid";

    /**
     * Jump targets numbered 1 to 7; the shown code does not compare them against any field.
     */
    public static final int JUMP_TYPE_LIKE_ME = 1;
    public static final int JUMP_TYPE_PROFILE = 2;
    public static final int JUMP_TYPE_IM_CHAT = 3;
    public static final int JUMP_TYPE_HOME = 4;
    public static final int JUMP_TYPE_UDB_H5 = 5;
    public static final int JUMP_TYPE_H5 = 6;
    public static final int JUMP_TYPE_H5_BANK = 7;

    /**
     * A fixed id keeps serialized instances readable as long as the class shape stays compatible.
     */
    private static final long serialVersionUID = -4841596281548157467L;

    /**
     * title and content default to empty strings; the other references default to null.
     */
    public String title = "";
    public String content = "";
    public String link;
    public String pushId;
    public String icon;

    public int type;
    public boolean pushFromThird;

    public Report report;
    public Data data;
    /**
     * h5Url
     */
    public String url;
    public String desc;

    @Override
    public String toString() {
        // desc is not included in this output.
        return "NotifyInfo{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", link='" + link + '\'' +
                ", pushId='" + pushId + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", pushFromThird=" + pushFromThird +
                ", report=" + report +
                ", data=" + data +
                ", url=" + url +
                '}';
    }

    @Keep
    public static class Report {
        public int pushType;
        public String bizReport;

        @Override
        public String toString() {
            return "Report{" +
                    "pushType=" + pushType +
                    ", bizReport='" + bizReport + '\'' +
                    '}';
        }
    }

    @Keep
    public static class Data {
        public int bizType;
        public int jumpAction;
        public int channel;
        public JsonObject model;
        /**
         * Defaults to 1 when the value is never assigned.
         */
        public int pushAction = 1;


        @Override
        public String toString() {
            // Prints bizType, jumpAction, model and pushAction; channel is not included.
            return "Report{" +
                    "bizType=" + bizType +
                    ", jumpAction='" + jumpAction + '\'' +
                    ", model='" + model + '\'' +
                    ", pushAction='" + pushAction + '\'' +
                    '}';
        }
    }
}
