/*
 * Implements IIM around the HMR IM SDK. init sets the SDK up once and subscribes this object to
 * Sly. Each login event then opens an IM session and each logout closes it, and the outcome is
 * reported as an IMLoginEvent on RxBus. The open runs as an Rx Observable whose subscribe calls
 * HMR.open, and LoginCompletion turns the SDK callback into onNext or onError, so retry can
 * resubscribe and open again. The batch and single send calls all go through one MsgBatchSendModel
 * that is created on first use.
 */
package com.im.hide

import android.content.Context
import com.selnovel.service.channel.DlThrowable
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.hummer.im.Error
import com.hummer.im.HMR
import com.hummer.im.ServiceChannel
import com.hummer.im._internals.log.Log
import com.hummer.im.service.ChatStoreService
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.customcontent.AnchorChatTypeChange
import com.im.hide.customcontent.AnchorRankSystemMsgContent
import com.im.hide.customcontent.AnchorVideoReviewFailNotifyContent
import com.im.hide.customcontent.AskGiftMessageContent
import com.im.hide.customcontent.BonusCompleteNotifyContent
import com.im.hide.customcontent.CustomAudioContent
import com.im.hide.customcontent.CustomChargeNotifyContactContent
import com.im.hide.customcontent.CustomChargeNotifyContent
import com.im.hide.customcontent.CustomH5PayEntranceContent
import com.im.hide.customcontent.CustomImageContent
import com.im.hide.customcontent.CustomRevokeH5PayEntranceContent
import com.im.hide.customcontent.CustomTextContent
import com.im.hide.customcontent.CustomVideoContent
import com.im.hide.customcontent.GiftMessageContent
import com.im.hide.customcontent.ImGlobalMessageContent
import com.im.hide.customcontent.InviteDatingContent
import com.im.hide.customcontent.InviteInGroupContent
import com.im.hide.customcontent.InviteInGroupResultContent
import com.im.hide.customcontent.MessageListNotifyContent
import com.im.hide.customcontent.PrizeMessageContent
import com.im.hide.customcontent.UserInfoCardContent
import com.im.hide.event.EventSwitch
import com.im.hide.event.IMLoginEvent
import com.im.hide.helper.BadgeViewHelper
import com.im.hide.helper.GlobalChatObserver
import com.im.hide.helper.HmrLogger
import com.im.hide.helper.ImCoreInitializer
import com.im.hide.helper.ImRelationShipHelper
import com.im.hide.impl.ChatStoreServiceFilterImpl
import com.im.hide.utils.ImUtils
import com.im.hide.viewmodel.MsgBatchSendModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiPredicate
import tv.athena.annotation.MessageBinding
import tv.athena.annotation.ServiceRegister
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.axis.Axis
import tv.athena.core.sly.Sly

@ServiceRegister(serviceInterface = IIM::class)
class IMImpl : IIM {
    /**
     * Created by ensureModel on the first send call and reused for all later sends; it is never
     * reset.
     */
    private var msgBatchSendModel: MsgBatchSendModel? = null

    /**
     * 批量发送文本
     * @param iMsgBatchSendCallback 消息群发执行回调
     * @param text                  文本
     */
    override fun batchSendText(iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int, text: String) {
        ensureModel()
        msgBatchSendModel?.sendText(iMsgBatchSendCallback, times, text)
    }

    /**
     * 批量发送私密照片
     * @param photoPath             照片路径
     * @param propsId               道具id
     * @param iMsgBatchSendCallback 消息群发执行回调
     */
    override fun batchSendPrivatePhoto(photoPath: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int) {
        ensureModel()
        msgBatchSendModel?.sendImage(photoPath, true, propsId, iMsgBatchSendCallback, times)
    }

    /**
     * 发送私密照片给指定用户
     * @param photoPath             照片路径
     * @param propsId               道具id
     * @param iMsgBatchSendCallback 消息群发执行回调
     * @param toUid                 接收者uid
     */
    override fun singleSendPrivatePhoto(photoPath: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, toUid: Long) {
        ensureModel()
        // No times argument is passed here, so the model's own default applies, and the recipient
        // uid travels in extensionType instead.
        msgBatchSendModel?.sendImage(photoPath, true, propsId, iMsgBatchSendCallback, extensionType = toUid)
    }

    /**
     * 批量发送私密视频
     * @param videoPath             视频路径
     * @param propsId               道具id
     * @param iMsgBatchSendCallback 消息群发执行回调
     */
    override fun batchSendPrivateVideo(videoPath: String?, thumbnail: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, times: Int) {
        ensureModel()
        msgBatchSendModel?.sendMedia(videoPath, thumbnail, true, propsId, iMsgBatchSendCallback, times)
    }

    /**
     * 发送私密视频给指定用户
     * @param videoPath             视频路径
     * @param propsId               道具id
     * @param iMsgBatchSendCallback 消息群发执行回调
     * @param toUid                 接收者uid
     */
    override fun singleSendPrivateVideo(videoPath: String?, thumbnail: String?, propsId: Int, iMsgBatchSendCallback: IMsgBatchSendCallback, toUid: Long) {
        ensureModel()
        msgBatchSendModel?.sendMedia(videoPath, thumbnail, true, propsId, iMsgBatchSendCallback, extensionType = toUid)
    }

    private fun ensureModel() {
        if (msgBatchSendModel == null) {
            msgBatchSendModel = MsgBatchSendModel()
        }
    }

    override fun init(context: Context, appId: Long) {
        Logger2.info(TAG, "IMImpl.init() appId = $appId")
        // Subscribing to Sly routes LoginSuccessEvent and LogoutEvent to the @MessageBinding
        // handlers below.
        Sly.subscribe(this)
        // The channel and logger are set before HMR.init so the SDK starts with them in place.
        HMR.registerChannel(ServiceChannel(ServiceChannel.DelegateMode()))
        Log.setLogger(HmrLogger)
        HMR.init(context.applicationContext, appId)

        // The chat filter is installed only if HMR provides a ChatStoreService; otherwise this
        // step is skipped without notice.
        HMR.getService(ChatStoreService::class.java)?.let {
            it.setChatFilter(ChatStoreServiceFilterImpl)
        }

        GlobalChatObserver.register()

        ImCoreInitializer.initialize()

        BadgeViewHelper.register()
    }

    override fun moveToBlackList(uid: Long, callback: IIM.OnOpCompletion) {
        // Bridges the helper's success and failure lambdas to the caller's callback; no failure
        // detail is passed on.
        ImRelationShipHelper.block(uid, { callback.onSuccess() }, { callback.onFailed() })
    }

    override fun removeToBlackList(uid: Long, callback: IIM.OnOpCompletion) {
        ImRelationShipHelper.unblock(uid, { callback.onSuccess() }, { callback.onFailed() })
    }

    /*
    * 用户登录Udb成功事件
    */
    @MessageBinding
    fun udbLogin(loginSuccessEvent: LoginSuccessEvent) {
        Logger2.info(TAG, "loginSuccessEvent get, uid = ${loginSuccessEvent.uid}.")

        //退出IM
        if (HMR.getState() != HMR.State.Closed) {
            logoutIM()
        }
        //注册自定义内容类型
        registerCustomContents()

        // The test host is chosen only when AppConfig2 is enabled and the laboratory service
        // reports the HTTP test environment as open.
        val host = if (isHttpTestEnv()) "china/private/share" else "india/private/share"
        openWithRetry(loginSuccessEvent.uid, host)
    }

    private fun isHttpTestEnv(): Boolean {
        if (!AppConfig2.enabled) return false
        // A missing laboratory service counts as false.
        return Axis.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(AppConfig2.getAppContext()) ?: false
    }

    /**
     * 使用重试机制open成功，返回IMLoginEvent事件，
     * 未成功或达到最大重试次数仍未登陆成功，返回IMLoginEvent事件
     */
    private fun openWithRetry(uid: Long, host: String) {
        // This is assigned only after subscribe returns, so if the whole chain completes
        // synchronously inside subscribe, onLoginEvent still sees null and skips the dispose.
        var disposable: Disposable? = null

        fun onLoginEvent(it: IMLoginEvent) {
            Logger2.info(TAG, "openWithRetry#accept event: $it")
            if (it.loginSuccess) {
            }
            //用来标识是否初始化完成
            EventSwitch.setEnabled(it.loginSuccess)
            //发送事件
            RxBus.getDefault().post(it)
            // Disposing after the first event ends the chain, so any later SDK callback finds
            // emitter.isDisposed and is ignored.
            disposable?.dispose()
        }

        // Reached only after the retries are used up; it posts only the failure event and leaves
        // EventSwitch as it was.
        fun onOpenError(e: Throwable) {
            Logger2.error(TAG, "openWithRetry#IM open failed, ex = $e")
            e.printStackTrace()
            RxBus.getDefault().post(IMLoginEvent(false))
        }

        // retry passes the failure count starting at 1. Failures 1 and 2 give true and
        // resubscribe, while the third gives 3 < 3 = false and goes to onOpenError, so open is
        // tried three times in all.
        val retryConfig = BiPredicate<Int, Throwable> { times, throwable ->
            Logger2.error(TAG, "openWithRetry#onIMOpenFailed, times = $times, maxRetry = $OPEN_MAX_RETRY, Throwable = $throwable")
            times < OPEN_MAX_RETRY
        }

        // Each resubscription runs OpenRetrySubscriber.subscribe again, which means a fresh
        // HMR.open with a new LoginCompletion.
        disposable = Observable.create(OpenRetrySubscriber(uid, host))
            .retry(retryConfig)
            .map {
                // Only a successful event triggers initAnchorsChat here; the event itself passes
                // through unchanged.
                if (it.loginSuccess) {
                    ImUtils.initAnchorsChat()
                }
                it
            } //使用map对最后的结果做处理
            .subscribe(::onLoginEvent, ::onOpenError)
    }

    /*
    * 用户登出Udb成功事件
    */
    @MessageBinding
    fun udbLogout(logoutEvent: LogoutEvent) {
        Logger2.info(TAG, "logoutEvent get.")
        // logoutIM is also reached from udbLogin when a previous session is still open.
        logoutIM()
    }

    /*
    * 注销IM
    */
    private fun logoutIM() {
        // Closed or Closing means a close is already done or underway, so HMR.close is not called
        // a second time.
        if (HMR.getState() != HMR.State.Closed && HMR.getState() != HMR.State.Closing) {
            HMR.close(LogoutCallback())
        }
    }

    /*
    * 注册自定义内容类型
    */
    private fun registerCustomContents() {
        // Called before each HMR.open in udbLogin; CustomImageContent is the one type set up
        // through registerCodec rather than register.
        MessageListNotifyContent.register()
        GiftMessageContent.register()
        InviteDatingContent.register()
        InviteInGroupContent.register()
        InviteInGroupResultContent.register()
        UserInfoCardContent.register()
        CustomTextContent.register()
        CustomImageContent.registerCodec()
        CustomAudioContent.register()
        CustomVideoContent.register()
        PrizeMessageContent.register()
        ImGlobalMessageContent.register()
        AnchorChatTypeChange.register()
        AskGiftMessageContent.register()
        CustomChargeNotifyContent.register()
        AnchorVideoReviewFailNotifyContent.register()
        AnchorRankSystemMsgContent.register()
        BonusCompleteNotifyContent.register()
        CustomChargeNotifyContactContent.register()
        CustomH5PayEntranceContent.register()
        CustomRevokeH5PayEntranceContent.register()
    }

    /**
     * Adapts HMR's completion callback into the Observable: success emits a true IMLoginEvent, and
     * failure emits an error that retry may turn into a new open. The disposed check comes first,
     * so a callback arriving after the chain has ended is dropped.
     */
    class LoginCompletion(private val emitter: ObservableEmitter<IMLoginEvent>) :
        HMR.Completion {
        override fun onSuccess() {
            Logger2.info(TAG, "openWithRetry: onLoginSuccess")
            if (emitter.isDisposed) {
                return
            }
            // No onComplete follows, so the chain stays open until onLoginEvent disposes it.
            emitter.onNext(IMLoginEvent(true))
            ImUtils.initAnchorsChat()

        }

        override fun onFailed(err: Error) {
            Logger2.error(TAG, "openWithRetry: onLoginFailed err = $err")
            if (emitter.isDisposed) {
                return
            }
            // Signalling onError rather than onNext(false) is what makes retry resubscribe.
            emitter.onError(DlThrowable(-110110, "openWithRetry: onLoginFailed, err = $err"))
        }
    }

    /**
     * Close results are only logged; callers of logoutIM receive no notice.
     */
    class LogoutCallback : HMR.Completion {
        override fun onSuccess() {
            Logger2.debug(TAG, "logout | Success")
        }

        override fun onFailed(err: Error) {
            Logger2.error(TAG, "logout | Failed: $err")
        }
    }

    companion object {
        private const val TAG = "IMImpl"

        /**
         * IM登陆最大重试次数
         */
        private const val OPEN_MAX_RETRY = 3L

    }

    /**
     * Each subscription starts one HMR.open attempt for the fixed uid and host, and the outcome
     * arrives later through LoginCompletion, not as a return value of this method.
     */
    internal class OpenRetrySubscriber(private val uid: Long, private val host: String) : ObservableOnSubscribe<IMLoginEvent> {

        override fun subscribe(emitter: ObservableEmitter<IMLoginEvent>) {
            //尝试调用IM open方法，返回结果
            Logger2.info(TAG, "openWithRetry: trying to open IM......")
            HMR.open(uid, host, null, LoginCompletion(emitter))
        }
    }
}
