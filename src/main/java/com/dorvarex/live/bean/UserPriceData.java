/*
 * Read-only holder of a user's uid and three integer prices (sending a message, viewing private
 * content, video chat). It exposes only getters and a debug string, and none of its own code
 * assigns the fields, so they keep their defaults unless code in the same package sets them.
 */
package com.dorvarex.live.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class UserPriceData {

    /**
     * Boxed, unlike the prices, so it can be null; getUid then returns null and toString prints
     * "uid=null".
     */
    Long uid;
    int sendMsgPrice;
    int viewPrivatePrice;
    int videoChat;

    public Long getUid() {
        return uid;
    }

    public int getSendMsgPrice() {
        return sendMsgPrice;
    }

    public int getViewPrivatePrice() {
        return viewPrivatePrice;
    }

    public int getVideoChat() {
        return videoChat;
    }

    @Override
    public String toString() {
        return "UserPriceData{" +
                "uid=" + uid +
                ", sendMsgPrice=" + sendMsgPrice +
                ", viewPrivatePrice=" + viewPrivatePrice +
                ", videoChat=" + videoChat +
                '}';
    }
}
