// Stand-in for the YY revenue SDK (billing, not rebuilt here): a user's accounts, one a currency.
package com.yy.mobile.framework.revenuesdk.gift.callbackresult;

import java.util.ArrayList;
import java.util.List;

public class ToInfoResult {
    private final long uid;
    private final List<AccountCurrencyInfo> accountList;

    public ToInfoResult(long uid, List<AccountCurrencyInfo> accountList) {
        this.uid = uid;
        this.accountList = accountList == null ? new ArrayList<>() : accountList;
    }

    public long getUid() { return uid; }
    public List<AccountCurrencyInfo> getAccountList() { return accountList; }

    /** The amount held in one currency. */
    public static class AccountCurrencyInfo {
        private final int currencyType;
        private final long amount;

        public AccountCurrencyInfo(int currencyType, long amount) {
            this.currencyType = currencyType;
            this.amount = amount;
        }

        public int getCurrencyType() { return currencyType; }
        public long getAmount() { return amount; }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("ToInfoResult{uid=" + uid);
        for (AccountCurrencyInfo info : accountList) {
            text.append(", ").append(info.currencyType).append('=').append(info.amount);
        }
        return text.append('}').toString();
    }
}
