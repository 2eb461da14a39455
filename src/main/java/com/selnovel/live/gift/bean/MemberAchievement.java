/*
 * Describes one member's profile (uid, nickname, avatar, sex) together with that member's call
 * counts, durations and income, split into gift, IM reward and other parts. The class declares
 * only getters, with no setters and no explicit constructor.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class MemberAchievement {

    /**
     * uid -用户uid
     * nickname -昵称
     * avatar -头像
     * sex - 用户性别
     * income -用户总收入
     */
    private Long uid;
    /**
     * All numeric fields are boxed, so each getter can return null when a value was never filled,
     * and unboxing that result throws NullPointerException.
     */
    private Long totalBeCall;
    private Long totalAccept;
    private Long totalReject;
    private Long duration;
    private Long income;
    private Long matchDuration;
    private Long giftIncome;
    private Long imRewardIncome;
    private Long otherIncome;

    private String avatar;
    private String nickname;
    /**
     * Sex is an Integer rather than an int, so a missing value is null rather than 0.
     */
    private Integer sex;

    /**
     * Each getter returns its field unchanged; none applies a default or a conversion.
     */
    public Long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Integer getSex() {
        return sex;
    }

    public Long getTotalBeCall() {
        return totalBeCall;
    }

    public Long getTotalAccept() {
        return totalAccept;
    }

    public Long getTotalReject() {
        return totalReject;
    }

    public Long getIncome() {
        return income;
    }

    public Long getDuration() {
        return duration;
    }

    public Long getMatchDuration() {
        return matchDuration;
    }

    public Long getGiftIncome() {
        return giftIncome;
    }

    public Long getImRewardIncome() {
        return imRewardIncome;
    }

    public Long getOtherIncome() {
        return otherIncome;
    }

}
