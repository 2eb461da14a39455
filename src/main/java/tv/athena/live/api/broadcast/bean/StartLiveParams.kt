package tv.athena.live.api.broadcast.bean

import tv.athena.live.api.IDataCallback

/**
 * liveBzType 直播业务类型，不同类型代表不用的bizId,为了方便使用后期统一用bizId替换UseBizId
 *
 */
data class StartLiveParams(val title: String ="",//开播前必须传，开播时选择
                           val coverUrl: String ="",//非必须，转码的时候生成缩略图等/必须传的形式
                           val extend: String?="",//扩展字段
                           val uid:Long? = null,// 用户id	UInt64
                           val liveBzType : Int,//直播类型
                           val targetSid: String? = null,//目的sid	字符串，uid形式可传直播融合tag，一般是yy号，sid形式传yy号
                           val audioSourceType:Int = 2,// 音源采集方式	THUNDER_AUDIO_INNER_CAPTURE(2)
                           val isOnlyPublishAudio: Boolean = false,//新增唯一一个音频publish的需求
                           val callback: IDataCallback<Int>?//统一处理结果
                         )
