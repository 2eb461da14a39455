package com.selnovel.live.gift.bean;

import java.util.List;

import tv.athena.annotation.ProguardKeepClass;

/**
 * The reply of queryMyAchievement: the anchor's achievements per day, newest first, and the
 * server's extend, sent back with the next query.
 */
@ProguardKeepClass
public class MyAchievementBean {

    private String extend;
    private List<AchievementItem> items;

    public String getExtend() {
        return extend;
    }

    public List<AchievementItem> getItems() {
        return items;
    }
}
