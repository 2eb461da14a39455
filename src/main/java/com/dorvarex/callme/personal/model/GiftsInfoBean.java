package com.dorvarex.callme.personal.model;

/**
 * A gift shown on a profile page: its icon and how many were received.
 */
public class GiftsInfoBean {

    private String giftUrl;
    private int giftCount;

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }
}
