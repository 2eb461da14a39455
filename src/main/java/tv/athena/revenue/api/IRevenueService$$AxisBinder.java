package tv.athena.revenue.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.revenue.hide.RevenueService;

/**
 * Registered with the axis framework as the provider of IRevenueService.
 */
public class IRevenueService$$AxisBinder implements AxisProvider<IRevenueService> {

    @Override
    public IRevenueService buildAxisPoint(Class<IRevenueService> clazz) {
        return new RevenueService();
    }
}
