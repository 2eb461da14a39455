/*
 * Loads UserInfo objects from the IUserInfoService found through AxisHub and exposes each lookup
 * as an RxJava Observable that subscribes on the io scheduler. getMyUserInfo first asks the
 * service for the signed-in user's record. If that record fails validation, it switches to
 * getUserInfo for the uid from UidResolver. getUserInfo checks the uid and the network, then
 * requests the record through a callback. Its failures are turned by onErrorReturn into a fallback
 * value instead of reaching subscribers as errors.
 */
package com.im.hide.repository

import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.OnValueListener
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.api.IUserInfoService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.AxisHub
import tv.athena.util.NetworkUtil

object UserInfoRepository {
    /**
     * Looked up once on first access and reused afterwards; it is nullable, so every call through
     * it is guarded with ?.
     */
    private val userInfoService: IUserInfoService? by lazy { AxisHub.getService(IUserInfoService::class.java) }

    fun getMyUserInfo(): Observable<UserInfo> {
        // getUserInfo(UidResolver.getUid()) runs when getMyUserInfo is called, so the uid is read
        // then, but that fallback source is only subscribed if this source errors.
        return Observable.create(MyUserInfoSource)
                .onErrorResumeNext(getUserInfo(UidResolver.getUid()))
                .subscribeOn(Schedulers.io())
    }

    fun getUserInfo(uid: Long, forceRefresh: Boolean = false): Observable<UserInfo> {
        // forceRefresh is handed straight to the service call below; the default false lets the
        // service answer however it does without a forced refresh.
        return Observable.create(UserInfoSource(uid, forceRefresh))
                .onErrorReturn(UserInfoErrorFallback(uid))
                .subscribeOn(Schedulers.io())
    }

    private object MyUserInfoSource : ObservableOnSubscribe<UserInfo> {
        override fun subscribe(emitter: ObservableEmitter<UserInfo>) {
            val myUserInfo = userInfoService?.getMyUserInfo()
            // A null uid makes !! throw inside create, which RxJava routes to onError like the
            // explicit error below; for example uid 0 fails here and the chain resumes with
            // getUserInfo(currentUid).
            if (myUserInfo == null || myUserInfo.uid!! <= 0) {
                Logger2.error("ImUserInfoRepository", "getMyUserInfo: invalid userInfo: $myUserInfo")
                emitter.onError(DlThrowable(-110110, "getMyUserInfo: invalid userInfo: $myUserInfo"))
            } else {
                Logger2.info("ImUserInfoRepository", "getMyUserInfo: myUserInfo = $myUserInfo")
                emitter.onNext(myUserInfo)
            }
        }
    }

    private class UserInfoSource(private val uid: Long, private val forceRefresh:Boolean) : ObservableOnSubscribe<UserInfo> {
        override fun subscribe(emitter: ObservableEmitter<UserInfo>) {
            // The uid is checked before the network. Both failures raise DlThrowable(-110110,
            // ...), which UserInfoErrorFallback then turns into a fallback value.
            if (uid <= 0) {
                Logger2.error("ImUserInfoRepository", "getUserInfo: invalid uid $uid")
                emitter.onError(DlThrowable(-110110, "getUserInfo: invalid uid $uid"))
            } else if (!NetworkUtil.isAvailable(AppConfig2.getAppContext())) {
                Logger2.error("ImUserInfoRepository", "getUserInfo: network is unAvailable!")
                emitter.onError(DlThrowable(-110110, "getUserInfo: network is unAvailable!"))
            } else {
                userInfoService?.getUserInfo(uid, object : OnValueListener<UserInfo> {
                    override fun onError(errorCode: Int, e: Throwable?) {
                        super.onError(errorCode, e)
                        Logger2.error("ImUserInfoRepository", "getUserInfo#onError: e = $e")
                        // After disposal RxJava sends a late onError to the global error handler,
                        // so the callback returns early instead.
                        if (emitter.isDisposed) {
                            return
                        }
                        if (e != null) {
                            emitter.onError(e)
                        } else {
                            emitter.onError(DlThrowable(-110110, "getUserInfo#onError: e = $e"))
                        }
                    }

                    override fun onRemote(userInfo: UserInfo?, status: Int, msg: String) {
                        Logger2.info("ImUserInfoRepository", "getUserInfo#onRemote: userInfo = $userInfo")
                        if (emitter.isDisposed) {
                            return
                        }
                        if (userInfo != null) {
                            emitter.onNext(userInfo)
                        } else {
                            // A null remote result reuses the onError path with code -20000, so it
                            // ends in the same fallback as other failures.
                            onError(-20000, Throwable("Self Throwable, UserInfo is NULL"))
                        }
                    }

                }, forceRefresh)
            }
        }
    }

    /**
     * Used by onErrorReturn: any Throwable from UserInfoSource becomes the service's synchronous
     * getUserInfo(uid) result, or a new UserInfo() when the service or its result is null.
     */
    private class UserInfoErrorFallback(private val uid: Long) : Function<Throwable, UserInfo> {
        override fun apply(it: Throwable): UserInfo {
            return getFallbackUserInfo(it)
        }

        // Falls back to the locally known user info, or an empty one
        fun getFallbackUserInfo(it: Throwable): UserInfo {
            val userInfo = userInfoService?.getUserInfo(uid)?: UserInfo()
            Logger2.error("ImUserInfoRepository", "getUserInfo#onErrorReturn: e = $it, return default = $userInfo")
            return userInfo
        }
    }
}
