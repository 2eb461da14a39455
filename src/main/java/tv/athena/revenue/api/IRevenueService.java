/*
 * Declares the revenue entry points: configuring the service route, creating IRevenue instances
 * and looking them up by app id, subscribing to and unsubscribing from broadcast groups, and
 * adding or removing filter service names.
 */
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.IRevenue;

import java.util.List;

public interface IRevenueService {

    void initService(String serviceName, String funcName, String hdid);

    IRevenue initRevenue(int appId, long uid, int usedChannel, int currencyType,
                         String countryCode, String clientVersion, MiddleReportConfig reportConfig);

    void initRevenue(MiddleRevenueConfig config);

    IRevenue getRevenue(int appId);

    IMiddleRevenue getMiddleRevenue();

    List<IRevenue> getAllRevenue();

    void subscribeBroadcast(long groupType, long groupID);

    void unSubscribeBroadcast(long groupType, long groupID);

    void addFilterService(String filterSrvName);

    void removeFilterService(String filterSrvName);
}
