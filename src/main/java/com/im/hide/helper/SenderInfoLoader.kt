/*
 * Maps a chat to an Observable, from UserInfoRepository, of the user info for the sender of the
 * chat's latest message, in the shape flatMap expects.
 */
package com.im.hide.helper

import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.hummer.im.model.Chat
import com.im.hide.repository.UserInfoRepository
import io.reactivex.functions.Function

object SenderInfoLoader : Function<Chat, io.reactivex.Observable<UserInfo>> {
    override fun apply(t: Chat): io.reactivex.Observable<UserInfo> {
        Logger2.debug("IMMessagePushHelper", "showNotification do flatMap, chat = $t")
        return UserInfoRepository.getUserInfo(t.latestMsg.sender.id)
    }
}
