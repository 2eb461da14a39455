// Stand-in for the YY revenue SDK (billing, not rebuilt here): a gift of the gift list: its id,
// name, type, icon, its extras (desc, JSON: icon, animation), whether it is offered, its prices and
// the stream-light effects of its amounts.
package com.yy.mobile.framework.revenuesdk.gift.bean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GiftInfo {
    public int propsId;
    public String name;
    public int type;
    public JSONObject desc = new JSONObject();
    public String description;
    public String staticIcon;
    public String urlPrefix;
    public String expand;
    public boolean usable = true;
    public boolean visible = true;
    public List<GiftPricing> pricingList = new ArrayList<>();
    public List<Effect> effectList = new ArrayList<>();

    /** One price: an amount of a currency, and the users it is limited to (-1: none may buy). */
    public static class GiftPricing {
        public int currencyType;
        public long currencyAmount;
        public int userTypeLimit;

        public GiftPricing(int currencyType, long currencyAmount, int userTypeLimit) {
            this.currencyType = currencyType;
            this.currencyAmount = currencyAmount;
            this.userTypeLimit = userTypeLimit;
        }

        @Override
        public String toString() { return currencyAmount + "/" + currencyType; }
    }

    /** A stream-light effect: from value coins on, level, shown displayTime ms, its art. */
    public static class Effect {
        public int level;
        public int value;
        public long displayTime;
        public String effectUrls = "";
    }

    @Override
    public String toString() {
        return "GiftInfo{propsId=" + propsId + ", name=" + name + ", pricing=" + pricingList + "}";
    }
}
