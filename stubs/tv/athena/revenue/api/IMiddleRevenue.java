// Stand-in for the athena revenue middle layer (billing, not rebuilt here): the revenue SDK's gift
// and pay services for the app's id.
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.gift.IGiftService;

import tv.athena.revenue.api.pay.IMiddlePayService;

public interface IMiddleRevenue {
    IGiftService getGiftService();

    IMiddlePayService getMiddlePayService();

    /** The country the gift and product lists of appId are asked for. */
    void updateConfig(int appId, String countryCode);
}
