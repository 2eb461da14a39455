/*
 * Builds a new FeedbackService on each call; AxisHub keeps the first one it gets.
 */
package tv.athena.feedback.api

import tv.athena.core.axis.AxisProvider
import tv.athena.feedback.FeedbackService

class `IFeedbackService$$AxisBinder` : AxisProvider<IFeedbackService> {

    override fun buildAxisPoint(clazz: Class<IFeedbackService>): IFeedbackService {
        return FeedbackService()
    }
}
