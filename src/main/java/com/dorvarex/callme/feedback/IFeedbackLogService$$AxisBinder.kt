/*
 * Gives the Axis hub a new FeedbackLogService each time it builds an IFeedbackLogService.
 */
package com.dorvarex.callme.feedback

import com.dorvarex.callme.feedback.impl.FeedbackLogService
import tv.athena.core.axis.AxisProvider

class `IFeedbackLogService$$AxisBinder` : AxisProvider<IFeedbackLogService> {

    override fun buildAxisPoint(clz: Class<IFeedbackLogService>): IFeedbackLogService {
        return FeedbackLogService()
    }
}
