package com.selnovel.live.gift.bean;

/**
 * The user's VIP state from getUserVipInfo: vip is 1 for a VIP, until vipEndTime (ms).
 */
public class VipStatusBean {

    private int vip;
    private long vipEndTime;

    public int getVip() {
        return vip;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public boolean isVip() {
        return vip == 1;
    }

    @Override
    public String toString() {
        return "VipStatusBean(vip=" + vip + ", vipEndTime=" + vipEndTime + ")";
    }
}
