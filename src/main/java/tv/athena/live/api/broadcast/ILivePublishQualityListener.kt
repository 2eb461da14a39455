/*
 * Callback that takes a LivePublishQuality: stream room, user and level.
 */
package tv.athena.live.api.broadcast

import tv.athena.live.api.broadcast.bean.LivePublishQuality

interface ILivePublishQualityListener {
    fun notifyLivePublishQuality(quality: LivePublishQuality)
}
