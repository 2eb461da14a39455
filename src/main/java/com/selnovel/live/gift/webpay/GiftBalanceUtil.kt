package com.selnovel.live.gift.webpay

import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult

/**
 * Reads the account of one currency from a user's accounts.
 */
object GiftBalanceUtil {
    fun findAccountCurrency(result: ToInfoResult, currencyType: Int): ToInfoResult.AccountCurrencyInfo? =
        result.accountList.firstOrNull { it.currencyType == currencyType }
}
