// Stand-in for the YY revenue SDK (billing, not rebuilt here): the SDK instance of one app id.
package com.yy.mobile.framework.revenuesdk;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;

public interface IRevenue {
    IGiftService getGiftService();
}
