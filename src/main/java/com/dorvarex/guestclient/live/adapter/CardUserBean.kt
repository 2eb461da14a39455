/*
 * Mutable profile record for one card user, kept by @Keep through code shrinking; camera preview
 * defaults to on and state to 0.
 */
package com.dorvarex.guestclient.live.adapter

import androidx.annotation.Keep

@Keep
data class CardUserBean(
    var uid: Long,
    var age: Int,
    var sex: Int,
    var region: String?,//地区
    var nickname:String?,
    var signature:String?,//自我介绍
    var imageUrl:String?,
    var videoUrl:String?,
    var robot:Int,//是否机器人
    var isShowCameraPreview:Boolean = true,//true 开启预览
    var state:Int = 0
)
