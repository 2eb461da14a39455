// Stand-in for the YY revenue SDK (billing, not rebuilt here): the pay server's pushes.
package com.yy.mobile.framework.revenuesdk.payapi;

import com.yy.mobile.framework.revenuesdk.payapi.bean.AccountDelayMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.ConsumeConfirmMessage;
import com.yy.mobile.framework.revenuesdk.payapi.bean.CurrencyChargeMessage;

public interface IAppPayServiceListener {
    void onConsumeConfirmMessage(ConsumeConfirmMessage message);

    void onCurrencyChargeMessage(CurrencyChargeMessage message);

    void onAccountDelayMessage(AccountDelayMessage message);
}
