/*
 * Keeps a per-uid cache of LpfUser.UserInfo and a LiveData for the logged-in user, both filled
 * from lpfUser requests sent over ServiceChannel2. queryUserInfos answers from the cache when it
 * can and otherwise sends getUserInfos. sendLoginSuccess reports a login, caches the returned
 * user, then refetches that uid. updateUserInfoByProps sends property changes and caches the
 * result. Every code-0 response with a user writes the cache, but only getUserInfos results update
 * liveUserInfo.
 */
package com.dorvarex.callme.login.model

import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.service.ServiceChannel2
import com.dorvarex.callme.framework.service.ServiceRequest
import com.dorvarex.callme.login.ILoginService
import com.yy.liveplatform.proto.nano.LpfUser
import tv.athena.auth.api.AuthAccount
import tv.athena.auth.api.AuthState
import tv.athena.klog.api.KLog
import tv.athena.service.api.ServiceFailResult
import tv.athena.service.api.ResponseMessage
import tv.athena.util.FP

object UserInfoModel {
    /**
     * Keyed by uid and written by successful responses. Nothing here removes an entry, so values
     * persist until overwritten.
     */
    private val userInfoCache = HashMap<Long, LpfUser.UserInfo>()
    /**
     * Holds the logged-in user. It is set only when a getUserInfos response contains the uid from
     * AuthState.getUid().
     */
    val liveUserInfo = MutableLiveData<LpfUser.UserInfo>()

    fun queryUserInfos(uids: LongArray, callback: ILoginService.UserInfoCallback<Array<LpfUser.UserInfo>>?) {

        // cache
        callback?.let {
            // Cached entries are collected in the order of uids. With a null callback this block
            // is skipped and the request is always sent.
            val cacheUsers = ArrayList<LpfUser.UserInfo>().apply {
                uids.forEach { uid ->
                    if (userInfoCache.containsKey(uid)) {
                        userInfoCache[uid]?.let { add(it) }
                    }
                }
            }
            // The call ends here only when every uid is cached. For uids [1, 2] with only 1 cached,
            // all uids are requested.
            if (!FP.empty(cacheUsers) && cacheUsers.size == uids.size) {
                it.onSuccess(cacheUsers.toTypedArray())
                return
            }
        }

        // Reached when the callback is null or when any uid is missing from the cache. Duplicate
        // uids count on both sides, so for [1, 1] with uid 1 cached, the sizes match at 2 and the
        // call ends above.
        requestUserInfos(uids, object : IMessageCallback2<LpfUser.GetUserInfoResp> {
            override fun get(): LpfUser.GetUserInfoResp {
                return LpfUser.GetUserInfoResp()
            }

            // With code 0, every returned user overwrites its cache entry. The one whose uid
            // equals the logged-in uid is posted to liveUserInfo. LiveData.setValue must run on the main
            // thread.
            override fun onMessageSuccess(response: ResponseMessage<LpfUser.GetUserInfoResp>) {
                if (response.message.code == 0) {
                    response.message.userInfos.forEach {
                        userInfoCache[it.uid] = it
                        if (AuthState.getUid() == it.uid) liveUserInfo.value = it
                    }
                    callback?.onSuccess(response.message.userInfos)
                } else {
                    callback?.onFailure(response.message.code, response.message.message)
                }
            }

            // Transport failures pass on ServiceFailResult's code and description. The cache and
            // liveUserInfo are left untouched.
            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                callback?.onFailure(errorCode.code, errorCode.description)
            }
        })
    }

    /**
     * Builds a LoginSuccessReq from info's nickname, header URL and gender. The callback receives
     * the user from this response, not the one refetched afterwards.
     */
    fun sendLoginSuccess(info: AuthAccount, callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) {
        val req = LpfUser.LoginSuccessReq()
        // When the nickname is empty, the uid as text is sent as nickName instead.
        req.nickName = if(FP.empty(info.nickName)) info.uid.toString() else info.nickName
        req.avatarUrl = info.headerUrl.toString()
        req.gender = info.gender

        // Each request in this object passes the same name first and last, with lpfUser as the
        // second argument.
        val request = ServiceRequest("loginSuccess", "lpfUser", req, "loginSuccess")
        ServiceChannel2.sendRequest(request, object : IMessageCallback2<LpfUser.LoginSuccessResp> {
            override fun get(): LpfUser.LoginSuccessResp {
                return LpfUser.LoginSuccessResp()
            }

            override fun onMessageSuccess(resp: ResponseMessage<LpfUser.LoginSuccessResp>) {
                KLog.i("LoginModel", "loginSuccessReq success %s", resp.message.toString())
                // Success needs both code 0 and a userInfo. Code 0 with a null userInfo goes to
                // onFailure with code 0.
                if (resp.message.code == 0 && resp.message.userInfo != null) {
                    userInfoCache[resp.message.userInfo.uid] = resp.message.userInfo
                    callback?.onSuccess(resp.message.userInfo)

                    // The null callback skips the cache, so info.uid is refetched. The result
                    // reaches liveUserInfo when that uid equals the logged-in uid.
                    queryUserInfos(longArrayOf(info.uid), null)
                } else {
                    callback?.onFailure(resp.message.code, resp.message.message)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                KLog.i("LoginModel", "loginSuccessReq fail code %d error %s", errorCode.code, errorCode.description)
                callback?.onFailure(errorCode.code, errorCode.description)
            }
        })
    }

    /**
     * Used by queryUserInfos. The uids array goes into the request as given, duplicates included.
     */
    private fun requestUserInfos(uids: LongArray, callback: IMessageCallback2<LpfUser.GetUserInfoResp>) {
        val req = LpfUser.GetUserInfoReq().apply {
            this.uids = uids
        }
        val request = ServiceRequest("getUserInfos", "lpfUser", req, "getUserInfos")
        ServiceChannel2.sendRequest(request, callback)
    }

    /**
     * A successful update refreshes only the cache and triggers no refetch. liveUserInfo keeps its
     * old value until a later getUserInfos response for the logged-in uid.
     */
    fun updateUserInfoByProps(props: Map<String, String>, callback: ILoginService.UserInfoCallback<LpfUser.UserInfo>?) {
        val req = LpfUser.UpdateUserInfoByPropsReq().apply {
            this.props = props
        }
        val request = ServiceRequest("updateUserInfoByProps", "lpfUser", req, "updateUserInfoByProps")
        ServiceChannel2.sendRequest(request, object : IMessageCallback2<LpfUser.UpdateUserInfoResp> {
            override fun get(): LpfUser.UpdateUserInfoResp {
                return LpfUser.UpdateUserInfoResp()
            }

            override fun onMessageSuccess(resp: ResponseMessage<LpfUser.UpdateUserInfoResp>) {
                KLog.i("LoginModel", "loginSuccessReq success %s", resp.message.toString())
                if (resp.message.code == 0 && resp.message.userInfo != null) {
                    userInfoCache[resp.message.userInfo.uid] = resp.message.userInfo
                    callback?.onSuccess(resp.message.userInfo)
                } else {
                    callback?.onFailure(resp.message.code, resp.message.message)
                }
            }

            override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                KLog.i("LoginModel", "loginSuccessReq fail code %d error %s", errorCode.code, errorCode.description)
                callback?.onFailure(errorCode.code, errorCode.description)
            }
        })
    }
}
