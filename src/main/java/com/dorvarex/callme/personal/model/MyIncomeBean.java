/*
 * A plain holder for income statistics, with a getter and a setter for each field and no other
 * logic. Every value a caller reads is the last one set on this object.
 */
package com.dorvarex.callme.personal.model;

import tv.athena.annotation.ProguardKeepClass;

/**
 * 个人中心 -> 收益 数据 实体类
 */
@ProguardKeepClass
public class MyIncomeBean {

    /**
     * Stays null until it is set, unlike the numeric fields, which default to 0.
     */
    private Integer date;
    /**
     * Each count and amount is a primitive long that starts at 0, so an unset value reads as 0
     * rather than null, unlike date.
     */
    private long duration;
    private long income;
    private long giftIncome;
    private long imRewardIncome;
    private long matchDuration;
    private long otherIncome;
    private long totalAccept;
    private long totalBeCall;
    private long totalReject;
    /**
     * Both flags have get-prefixed getters rather than is-prefixed ones, so the bean property
     * names stay hasSelectedItem and weekFlag.
     */
    private boolean hasSelectedItem;
    private boolean weekFlag;

    /**
     * The result may be null, and assigning it to an int unboxes it, which throws a
     * NullPointerException; check for null first.
     */
    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getGiftIncome() {
        return giftIncome;
    }

    public void setGiftIncome(long giftIncome) {
        this.giftIncome = giftIncome;
    }

    public long getImRewardIncome() {
        return imRewardIncome;
    }

    public void setImRewardIncome(long imRewardIncome) {
        this.imRewardIncome = imRewardIncome;
    }

    public long getMatchDuration() {
        return matchDuration;
    }

    public void setMatchDuration(long matchDuration) {
        this.matchDuration = matchDuration;
    }

    public long getOtherIncome() {
        return otherIncome;
    }

    public void setOtherIncome(long otherIncome) {
        this.otherIncome = otherIncome;
    }

    public long getTotalAccept() {
        return totalAccept;
    }

    public void setTotalAccept(long totalAccept) {
        this.totalAccept = totalAccept;
    }

    public long getTotalBeCall() {
        return totalBeCall;
    }

    public void setTotalBeCall(long totalBeCall) {
        this.totalBeCall = totalBeCall;
    }

    public long getTotalReject() {
        return totalReject;
    }

    public void setTotalReject(long totalReject) {
        this.totalReject = totalReject;
    }

    public boolean getHasSelectedItem() {
        return hasSelectedItem;
    }

    public void setHasSelectedItem(boolean hasSelectedItem) {
        this.hasSelectedItem = hasSelectedItem;
    }

    public boolean getWeekFlag() {
        return weekFlag;
    }

    public void setWeekFlag(boolean weekFlag) {
        this.weekFlag = weekFlag;
    }
}
