package com.dorvarex.live.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import tv.athena.live.api.IDataCallback
import tv.athena.util.common.SizeUtils

@Deprecated("this is used in 牵手")
class LiveRoomAcceptOnMicFragment : BaseDialog() {

    private lateinit var mLiveViewModel : LiveViewModel
    private var inviteInfo: LpfLiveinterconnect.LiveInterconnectInfo? = null
    /**
     * A value of 0 means no position was received. Accept and refuse both treat position <= 0 as
     * missing invite data.
     */
    private var position: Int = 0

    companion object {
        private const val TAG = "LiveRoomAcceptOnMicFragment"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accept_on_mac_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be set before the buttons are bound, since their handlers read the lateinit
        // field.
        mLiveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)

        // Parsing must come before bindViews because the title reads inviteInfo.
        parseInviteArguments()

        bindViews()
    }

    override fun onStart() {
        super.onStart()

        // The window exists by onStart, so the style is applied here rather than in onViewCreated.
        applyWindowStyle()
    }

    private fun applyWindowStyle() {
        dialog?.apply {
            window?.setGravity(Gravity.CENTER)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.apply {
            window?.setLayout(SizeUtils.dp2px(280f),
                    ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getDialogTag(): String {
        return "BeInviteDialogFragment"
    }

    private fun parseInviteArguments() {
        // The argument holds serialized InviteLiveInterconnectUnicast bytes. Without it,
        // inviteInfo stays null and position stays 0. Malformed bytes make parseFrom throw.
        arguments?.getByteArray("received_invite_message_arg")?.let {
            val inviteArg = LpfLiveinterconnect.InviteLiveInterconnectUnicast.parseFrom(it)
            inviteArg ?: return@let
            inviteInfo = inviteArg.inviteUserInfo
            position = inviteArg.position
        }
    }

    fun bindViews() {
        requireView().findViewById<TextView>(R.id.tv_title).apply {
            // A null nickname is formatted as the text "null".
            text = getString(R.string.live_room_invite_you_on_mic_title, inviteInfo?.user?.nickName)
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refuseInvite()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                acceptInvite()
            }
        })
    }

    private fun acceptInvite() {
        // Without invite data no request is sent; the dialog closes and shows the failure message.
        if (inviteInfo == null || position <= 0) {
            dismissAllowingStateLoss()
            tv.athena.util.toast.ToastUtil.show("接收连麦失败，无法获取到连麦信息")
            return
        }
        // inviteInfo!! holds because the guard above returned on null.
        mLiveViewModel.getLiveSdkInstance()?.getLinkMicApi()?.acceptInviteLiveInterconnectReq(inviteInfo!!,1,position,"",
                object : IDataCallback<LpfLiveinterconnect.ReplyInviteLiveInterconnectResp> {
                    override fun onDataLoaded(result: LpfLiveinterconnect.ReplyInviteLiveInterconnectResp) {
                    }

                    override fun onDataNotAvailable(errorCode: Int, desc: String) {
                    }
                })
        // The dialog closes right after sending, without waiting for the callback. It also
        // dismisses if state has already been saved.
        dismissAllowingStateLoss()
    }

    private fun refuseInvite() {
        // Refusing without invite data only closes the dialog, with no message, unlike accept.
        if (inviteInfo == null || position <= 0) {
            dismissAllowingStateLoss()
            return
        }
        mLiveViewModel.getLiveSdkInstance()?.getLinkMicApi()?.refuseInviteLiveInterconnectReq(inviteInfo!!,1,position,false,null)
        dismissAllowingStateLoss()
    }

}
