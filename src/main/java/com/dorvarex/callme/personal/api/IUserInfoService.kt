/*
 * Declares the user profile contract: single and batch lookups, local reads and updates, billboard
 * text, the host application status and resource retrieval. Single remote lookups answer through
 * OnValueListener from the framework util package, not the one in this api package. Batch lookups
 * answer through OnNormalCallback with a map keyed by uid. Implementers supply the abstract
 * members, and the one default getUserInfo builds on them.
 */
package com.dorvarex.callme.personal.api

import androidx.fragment.app.FragmentActivity

import com.selnovel.service.callback.IMessageCallback3
import com.dorvarex.callme.commonresource.OnNormalCallback
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.util.OnValueListener

interface IUserInfoService {

    /**
     * The companion object is empty and only gives callers a receiver for extension members on
     * IUserInfoService.
     */
    companion object

    /**
     * 拉取用户信息
     */
    fun getUserInfo(
        uid: Long,
        basicInfoCheck: Boolean,
        mode: Int,
        onValueListener: OnValueListener<UserInfo>?,
        needLastLanguage: Boolean
    )

    /**
     * This overload drops basicInfoCheck from the five-argument form, and needLastLanguage
     * defaults to false.
     */
    fun getUserInfo(
        uid: Long, mode: Int,
        onValueListener: OnValueListener<UserInfo>?,
        needLastLanguage: Boolean = false
    )

    /**
     * 使用默认查询模式(17)拉取用户信息
     */
    fun getUserInfo(
        uid: Long,
        onValueListener: OnValueListener<UserInfo>,
        needLastLanguage: Boolean = false
    ) {
        // The call forwards to the mode overload above, so an implementation of that overload also
        // serves this one.
        getUserInfo(uid, 17, onValueListener, needLastLanguage)
    }

    /**
     * Unlike the other overloads, this one returns its result directly instead of through a
     * listener, and the result may be null.
     */
    fun getUserInfo(uid: Long) : UserInfo?

    /**
     * 获取本地用户信息
     */
    fun getMyUserInfo(): UserInfo

    /**
     * 更新用户信息
     */
    fun updateUserInfo(userInfo: UserInfo?)

    /**
     * 更新自己的用户信息
     */
    fun updateSelfUserInfo()

    /**
     * @param uids 需要获取的uid list
     * @param onCallback 回调
     */
    fun getPatchUserInfo(
        uids: List<Long>,
        onCallback: OnNormalCallback<Map<Long, UserInfo>>
    )

    /**
     * 批量获取用户数据
     */
    fun getPatchUserInfoFromServer(
        uids: List<Long>,
        onCallback: OnNormalCallback<Map<Long, UserInfo>>
    )

    /**
     * show the edit fragment to edit user info.
     */
    fun editUserInfo(activity: FragmentActivity, userInfo: UserInfo, callback: UpdateUserInfoCallback)

    /**
     * 获取用户billboard信息
     */
    fun getBillboard(ownerUid: Long, callback: IMessageCallback3<String>)

    /**
     * 保存用户billboard
     */
    fun saveBillboard(ownerUid: Long, content: String, callback: ((Boolean) -> Unit)?)

    /**
     * 查询是否当前主播申请审核中或者被拒绝
     */
    fun queryHostApplyStatus(callback: HostApplyStatusCallback, retryCount: Int = 3)

    /**
     * 获取用户资源
     */
    fun getUserResource(
        activity: FragmentActivity,
        uid: Long,
        isPublic: Boolean,
        callback: GetResourceCallback?
    )
}
