// Stand-in for the YY revenue SDK (billing, not rebuilt here): the SDK instance of one app id.
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;
import com.yy.mobile.framework.revenuesdk.payapi.IAppPayService;

public interface IRevenue {
    IGiftService getGiftService();

    IAppPayService getAppPayService();

    /** The country the gift and product lists are asked for. */
    void updateCountryCode(String countryCode);
}
