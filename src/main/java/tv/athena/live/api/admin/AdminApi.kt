package tv.athena.live.api.admin

import androidx.collection.ArrayMap
import tv.athena.live.base.arch.IComponentApi

/**
 * 提供管理员相关操作接口
 */

interface AdminApi : IComponentApi {
    /**
     * 初始化管理员View，并绑定显示和隐藏逻辑
     * @param viewResId 管理员View名称 -> 资源id
     */
    fun initAdminView(viewResId: ArrayMap<String, Int>)

    /**
     * 设置/取消房间管理员
     * @param targetUid 设置的uid
     * @param op 取消和设置 true 表示设置管理员，false表示取消
     */
    fun setLiveRoomManager(sid:Long, targetUid: Long, op: Boolean, callback: Callback?)

    /**
     * @param targetUid 踢出的用户uid
     * @param seconds 时间 整数, 表示踢出时间限制, 以秒为单位
     */
    fun kickOutUser(targetUid: Long, seconds: Int, callback: Callback?)

    /**
     * 设置/取消某人的禁言权限
     * @param targetUid 禁言用户的uid
     */
    fun blockUserSpeaker(targetUid: Long, op: Boolean, callback: Callback?)

    /**
     * 是否是管理员或房主
     */
    fun isAdministor(targetUid: Long, topSid: Long) :Boolean

    /**
     * 是否是被禁言
     */
    fun isChatDisableUser(targetUid: Long, topSid: Long, callback: QueryChatDisableUserCallback)

    /**
     * 添加被踢回调
     */
    fun addUserKickOutCallback(callback: IKickOutCallback?)

    /**
     * 移除被踢回调
     */
    fun removeUserKickOutCallback()

    /**
     * 获取当前被踢的回调
     */
    val userKickOutCallback: IKickOutCallback?

    interface Callback {
        /**
         * 设置成功
         */
        fun onSuccess()

        /**
         * 设置失败
         */
        fun onFailed()
    }

    /**
     * The interface exposes a single current kick-out callback through userKickOutCallback, and
     * removeUserKickOutCallback takes no argument.
     */
    interface IKickOutCallback {
        fun onKickOut()
    }

    /**
     * Unlike isAdministor, which returns its Boolean directly, the chat-disabled check delivers
     * its answer only through onQuery.
     */
    interface QueryChatDisableUserCallback {
        fun onQuery(result: Boolean)
    }
}
