/*
 * Shows the host's online/waiting switch and keeps it, its labels and a cached MMKV flag in step
 * with the server. A user toggle updates the labels and then calls startWait or stopWait, which
 * write the cached flag first and roll the switch, labels and flag back when the server refuses.
 * getCurrentAnchorStatus queries the server, and applyAnchorStatus applies the answer, or the
 * cached flag when there is no data. Every programmatic switch change uses setCheckedNoEvent, so
 * the change listener never sends requests for it. While the profile-completion dialog is up, the
 * view is registered with SlyDispatcher so onUpdateUserMessage can close the dialog.
 */
package com.dorvarex.callme.hostmatch.view

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.commonresource.dialog.HostOnlineExplainDialog
import com.dorvarex.callme.commonresource.entity.AnchorStatus
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.hostmatch.R
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.personal.api.UpdateUserInfoMessage
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.JsonObject
import com.kyleduo.switchbutton.SwitchButton

import java.util.Collections

import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthUtils
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.util.common.SizeUtils as DensityUtils
import tv.athena.service.api.ResponseMessage
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

class OnLineToggleStatusView : ConstraintLayout {
    companion object {
        const val TAG = "OnLineToggleStatusView"
        /**
         * MMKV key for the last known waiting state. It is read as the fallback when no server
         * status is available, and written ahead of each start or stop request.
         */
        private const val ORDER_TAKE_STATUS = "ORDER_TAKE_STATUS"
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?)
            : this(context, attributeSet, 0)

    /**
     * Both shorter constructors chain to this one, so initView runs exactly once whichever
     * constructor is used.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView()
    }

    /**
     * autoCloseDialog is built once and reused, while completeInfoDialog is replaced each time
     * showCompleteInfoDialog runs.
     */
    private var autoCloseDialog: CommonDialog? = null
    private var completeInfoDialog: CommonDialog? = null

    private fun initView() {
        bindViews()
    }

    private fun bindViews() {
        LayoutInflater.from(context).inflate(R.layout.host_online_view, this)
        // This fires only on user toggles. The labels change before the request is sent, so the UI
        // shows the new state at once, and the request callbacks undo it on refusal.
        findViewById<SwitchButton>(R.id.host_online_switch_bt).setOnCheckedChangeListener { _, isChecked ->
            Logger2.info(TAG, "setOnCheckedChangeListener isChecked = $isChecked")
            applyToggleState(isChecked)
            if (isChecked) {
                startWait()
            } else {
                stopWait()
            }
        }


        // The ?.let skips the click listener when the layout has no explain icon.
        findViewById<ImageView>(R.id.host_online_iv_explain)?.let { ivExplain ->
            ivExplain.setOnClickListener { showExplainDialog() }
        }
        // With null data the initial state comes from the cached flag, and false keeps the
        // auto-close dialog from appearing during layout setup.
        applyAnchorStatus(null, false)
    }

    /**
     * This updates only the two labels and the dot. It changes neither the switch nor the cache,
     * so callers pair it with setCheckedNoEvent where the switch must also move.
     */
    private fun applyToggleState(isChecked: Boolean) {
        if (isChecked) {
            findViewById<TextView>(R.id.host_online_iv_online_tips).text = context.getString(R.string.online_toggle_on_tips)
            findViewById<TextView>(R.id.host_online_tv_status).text = context.getString(R.string.on_line)
        } else {
            findViewById<TextView>(R.id.host_online_iv_online_tips).text = context.getString(R.string.online_toggle_off_tips)
            findViewById<TextView>(R.id.host_online_tv_status).text = context.getString(R.string.off_line)
        }
        findViewById<ImageView>(R.id.host_online_iv_dot).isSelected = isChecked
    }

    /**
     * Sends a JSON body holding only the current uid. MessageCallbackAdapter turns the reply into
     * an AnchorStatus for the callback below.
     */
    fun getCurrentAnchorStatus() {
        val map: MutableMap<String, String> = HashMap()
        val req = JsonObject()
        req.addProperty("uid", AuthUtils.getUid())
        val json = req.toString()
        var callback: IMessageCallback3<AnchorStatus> = object : IMessageCallback3<AnchorStatus> {
            override fun onMessageSuccess(data: AnchorStatus?, errorCode: Int, ext: String) {
                // Passing true allows the auto-close dialog when the server reports that waiting
                // was switched off.
                applyAnchorStatus(data, true)
            }

            override fun onMessageFail(errorCode: Int, ex: Exception?) {
                // When the query fails, the cached flag restores the switch and labels. The
                // isChecked comparison skips setting the switch when it already matches.
                val anchorStatus = MmkvPreferences.getInstance().getBoolean(ORDER_TAKE_STATUS, false)
                if (findViewById<SwitchButton>(R.id.host_online_switch_bt).isChecked != anchorStatus) {
                    findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(anchorStatus)
                }
                applyToggleState(anchorStatus)
            }
        }
        ServiceMessenger.sendMessage(
                "callme_api", "queryAnchorStatus",
                json,
                MessageCallbackAdapter(callback), "", map, true
        )
    }

    fun applyAnchorStatus(data: AnchorStatus?, showAutoSwitchDialogIfNeed: Boolean) {
        var anchorStatus = false
        data?.let {
            // Any nonzero waitState counts as online; for example, 2 gives true and 0 gives false.
            // The dialog appears only when the caller allows it, the state is offline and
            // disabledWaitType is 1.
            anchorStatus = it.waitState != 0
            if (showAutoSwitchDialogIfNeed && !anchorStatus && it.disabledWaitType == 1) {
                showAutoCloseDialog()
            }
        } ?: kotlin.run {
            // Without data the cached flag is used, so the write-back below stores the same value
            // again.
            anchorStatus = MmkvPreferences.getInstance().getBoolean(ORDER_TAKE_STATUS, false)
        }
        findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(anchorStatus)
        applyToggleState(anchorStatus)
        // The cache is updated after every apply, so a later failed query falls back to this
        // result.
        MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, anchorStatus)
        Logger2.info(TAG, "setAnchorStatus response = $data")
    }

    private fun showExplainDialog() {
        val pos = IntArray(2)
        findViewById<ImageView>(R.id.host_online_iv_explain).getLocationOnScreen(pos)
        // The x value centres on the icon and then shifts left by 64dp; for example, an icon at
        // x=100 with width 40 gives 120 minus dp2px(64). The y value places the dialog just below
        // the icon's bottom edge.
        HostOnlineExplainDialog.show(context, pos[0] + findViewById<ImageView>(R.id.host_online_iv_explain).width / 2 - DensityUtils.dp2px(64f),
                pos[1] + findViewById<ImageView>(R.id.host_online_iv_explain).height,
                resources.getString(R.string.online_explain_dialog_tips), 0L)
    }

    private fun showCompleteInfoDialog() {
        // Sly delivery is on while this dialog is up, so a saved profile closes it. The dismiss
        // listener turns it off again.
        registerSly()
        // Each call builds a new dialog and overwrites the earlier reference.
        completeInfoDialog = CommonDialog(context)
        completeInfoDialog?.setTitle(context.getString(R.string.tips))
                ?.setContent(context.getString(R.string.complete_information_desc))
                ?.setPositive(context.getString(R.string.go_complete))
                ?.apply { setCanceledOnTouchOutside(true) }
                ?.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                    // This handler does not dismiss the dialog itself. A profile update seen by
                    // onUpdateUserMessage, or the negative button, closes it.
                    override fun onPositiveClick() {
                        openPersonalEditPage()
                        AxisHub.getService(IEventReporter::class.java)?.reportEvent("20103", "0001", HashMap())
                    }

                    override fun onNegativeClick() {
                        completeInfoDialog?.run { DialogUtils.dismiss(this) }
                    }
                })
                ?.let { DialogUtils.show(it) }
        // Set after the dialog is shown, this pairs with registerSly above, so the Sly
        // registration lasts only as long as the dialog.
        completeInfoDialog?.setOnDismissListener {
            unregisterSly()
        }
    }

    private fun openPersonalEditPage() {
        val service = AxisHub.getService(IPersonalPageService::class.java)
        service?.toPersonalEditPage(context)

        Looper.myQueue().addIdleHandler { false }
    }

    /**
     * Called through SlyDispatcher while registered. The dialog closes only when no basic info is
     * left unset, and a null list counts the same as an empty one.
     */
    @MessageBinding
    fun onUpdateUserMessage(userInfoMessage: UpdateUserInfoMessage) {
        Logger2.info(TAG, "onUpdateUserMessage userInfoMessage = ${userInfoMessage.info.unsetBasicInfos.isNullOrEmpty()}")
        if (userInfoMessage.info.unsetBasicInfos.isNullOrEmpty()) {
            completeInfoDialog?.run { DialogUtils.dismiss(this) }
        }
    }

    private fun registerSly() {
        SlyDispatcher.register(this)
    }

    private fun unregisterSly() {
        SlyDispatcher.unregister(this)
    }

    /**
     * The cache is set to true before the request. onMessageFail and codes 15 and 16 roll the
     * cache, switch and labels back to off.
     */
    private fun startWait() {
        Logger2.debug(TAG, "startWait")
        MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, true)
        ServiceMessenger.sendMapWithCallback("callme_anchor",
                "startWait",
                Collections.emptyMap<String, Any>(),
                object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                    override fun get(): CommonPbConfig.CommonPbResponse {
                        return CommonPbConfig.CommonPbResponse()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, false)
                        findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(false)
                        applyToggleState(false)
                        Logger2.debug(TAG, "startWait onMessageFail: $errorCode")
                    }

                    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                        val code = response.message.code
                        Logger2.info(TAG, "startWait onMessageSuccess code = $code")
                        // Only codes 15 and 16 undo the switch; 15 shows a toast and 16 opens the
                        // profile-completion dialog. Any other code leaves the switch on.
                        when (code) {
                            15 -> {
                                findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(false)
                                applyToggleState(false)
                                MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, false)
                                val errMsg = context.getString(R.string.black_status)
                                ToastUtil.show(errMsg)
                            }
                            16 -> {
                                MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, false)
                                findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(false)
                                applyToggleState(false)
                                showCompleteInfoDialog()
                            }
                        }

                        Logger2.debug(TAG, "code:$code")
                    }
                })
    }

    /**
     * This mirrors startWait. The cache is cleared first, a failure restores the switch, labels
     * and cache to on, and a success only logs.
     */
    private fun stopWait() {
        Logger2.debug(TAG, "stopWait")
        MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, false)
        ServiceMessenger.sendMapWithCallback("callme_anchor",
                "stopWait",
                Collections.emptyMap<String, Any>(),
                object : IMessageCallback2<CommonPbConfig.CommonPbResponse> {
                    override fun get(): CommonPbConfig.CommonPbResponse {
                        return CommonPbConfig.CommonPbResponse()
                    }

                    override fun onMessageFail(errorCode: ServiceFailResult, ex: Exception?) {
                        Logger2.info(TAG, "stopWait onMessageFail errorCode = $errorCode")
                        findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(true)
                        applyToggleState(true)
                        MmkvPreferences.getInstance().putBoolean(ORDER_TAKE_STATUS, true)
                    }

                    override fun onMessageSuccess(response: ResponseMessage<CommonPbConfig.CommonPbResponse>) {
                        Logger2.info(TAG, "stopWait onMessageSuccess:${response.header}")
                    }
                })
    }

    private fun showAutoCloseDialog() {
        if (context == null) {
            return
        }
        // The dialog is built only once, and only while the view is shown. If the view is hidden
        // on the first call, nothing is built and the show call below has no effect.
        if (autoCloseDialog == null && isShown) {
            autoCloseDialog = CommonDialog(context)
            autoCloseDialog?.setTitle(context.getString(R.string.tips))
                    ?.setContent(context.getString(R.string.auto_close_online_desc))
                    ?.setPositive(context.getString(R.string.open_online_desc))
                    ?.apply { setCanceledOnTouchOutside(true) }
                    ?.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                        override fun onPositiveClick() {
                            // The switch is set without an event, so startWait must be called
                            // directly here.
                            findViewById<SwitchButton>(R.id.host_online_switch_bt).setCheckedNoEvent(true)
                            applyToggleState(true)
                            startWait()
                            AxisHub.getService(IEventReporter::class.java)?.reportEvent("20109", "0001", mapOf("key1" to AuthUtils.getUid()))
                            autoCloseDialog?.run { DialogUtils.dismiss(this) }
                        }

                        override fun onNegativeClick() {

                        }
                    })
                    ?.setOnCancelListener { }
        }

        // This event is reported on every call, even when no dialog ends up shown.
        AxisHub.getService(IEventReporter::class.java)?.reportEvent("20108", "0002", null)
        autoCloseDialog?.run { DialogUtils.show(this) }
    }
}
