/*
 * Builds the live room HTTP endpoint URLs by adding fixed paths to LivePlatformSdk's urlPrefix.
 * Each value is computed once, when LiveUrls is first used, so urlPrefix must be set before then.
 * A later change to urlPrefix does not reach these strings.
 */
package tv.athena.live.urls

import tv.athena.live.basesdk.liveroom.LivePlatformSdk

object LiveUrls {

        /**
         * 一：加入房间
         */
        val joinRoomUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/joinroom";

        /**
         * 二：开始直播
         */
        // 视频开播
        val startVideoUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/startlive/video";
        // 音频开播
        val startAudioUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/startlive/audio";

        /**
         * 三：获取播放地址相关
         */
        // 获取直通播放地址
        val thunderPlayUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/thunderplay";
        // 获取cdn播放地址
        val cdnPlayUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/cdnplay";

        /**
         * 四：注册广播
         */
        // 按流房间id注册广播
        val registerBroadcastUrl = LivePlatformSdk.getInstance().urlPrefix + "/android/live/registerBroadcastByStreamRoomId";

}
