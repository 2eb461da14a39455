/*
 * Holds one date's achievement figures (durations, total income and its gift, IM reward and other
 * parts, and call counts) as boxed values that are read through getters; date is the only field
 * with a setter.
 */
package com.selnovel.live.gift.bean;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public class AchievementItem {

    /**
     * date - 日期
     * duration - 总时长
     * income - 总收入
     */
    private Integer date;
    private Long duration;
    private Long income;
    //礼物收入
    private Long giftIncome;
    //IM打赏收入
    private Long imRewardIncome;
    //其他收入
    private Long otherIncome;
    private Long matchDuration;

    /**
     * Like every field here, these counts are boxed and stay null until something fills them, so
     * unboxing a getter's result can throw NullPointerException.
     */
    private Long totalBeCall;
    private Long totalAccept;
    private Long totalReject;

    public Long getGiftIncome() {
        return giftIncome;
    }

    public Long getImRewardIncome() {
        return imRewardIncome;
    }

    public Long getOtherIncome() {
        return otherIncome;
    }

    public Long getMatchDuration() {
        return matchDuration;
    }

    public Integer getDate() {
        return date;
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

    public Long getDuration() {
        return duration;
    }

    public Long getIncome() {
        return income;
    }

    /**
     * This is the only mutator, so date is the one value a caller can change after the object
     * exists.
     */
    public void setDate(Integer date) {
        this.date = date;
    }
}
