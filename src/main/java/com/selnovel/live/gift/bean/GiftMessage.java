/*
 * Carries one gift event as public mutable fields: sender, icon, count, timing, scene, status and
 * extra JSON or text; it implements SlyMessage.
 */
package com.selnovel.live.gift.bean;

import org.json.JSONObject;

import tv.athena.core.sly.SlyMessage;

public class GiftMessage implements SlyMessage {

    public long senderId; //送礼者uid
    public long senderUid;
    public String iconUrl; // 礼物图标url
    public String name;

    public boolean isEnabled;
    public String content;
    public int count;//礼物数量
    public long timestamp;
    public long durationMs;

    public int scene;
    /**
     * Nothing here assigns a default, so this field and the other reference fields start as null.
     */
    public JSONObject extraJson;
    public int statusCode;

    public String extraText;
    public String title;

}
