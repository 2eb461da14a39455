/*
 * Dialog that sends a live-interconnect invite, or closes one, for a user id. onViewCreated fills
 * the fields: sid comes from the activity-scoped LiveViewModel, uid from shared preferences, and
 * the position is "2". The send button parses sid and uid, stores the uid text for the next
 * opening, then sends an invite with the position when the checkbox is ticked or calls
 * recordSession when it is not, and then dismisses. The close-mic button needs only the uid field.
 * Both requests go through the live SDK held by LiveViewModel, with empty callbacks, so their
 * outcome has no visible effect.
 */
package com.dorvarex.live.dialog

import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R

import tv.athena.live.api.IDataCallback
import tv.athena.util.common.ScreenUtils

class InviteDialgoFragment : BaseDialog() {
    /**
     * The value -1 stands until onViewCreated overwrites both fields, with 0 when the room info or
     * its field is null.
     */
    private var sid: Long = -1L
    private var uid: Long = -1L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_invite_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity returns the same LiveViewModel instance that other fragments of
        // that activity get.
        val liveViewModel = ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)

        val roomInfo = liveViewModel?.commonViewModel
        sid = roomInfo?.sid ?: 0
        uid = roomInfo?.roomOwnerUid ?: 0

        requireView().findViewById<EditText>(R.id.ed_sid).setText(sid.toString())
        // The uid field shows the last uid saved by a send click, or the fixed default from
        // getSavedUid on first use.
        requireView().findViewById<EditText>(R.id.ed_uid).setText(getSavedUid())
        requireView().findViewById<EditText>(R.id.ed_pos).setText("2")




        bindButtons(view)
    }

    private fun bindButtons(view: View) {
        requireView().findViewById<Button>(R.id.send).setOnClickListener {
            val uidEditText = requireView().findViewById<EditText>(R.id.ed_uid)
            val uidString = uidEditText.text.toString()

            val sidEditText = requireView().findViewById<EditText>(R.id.ed_sid)
            val sidString = sidEditText.text.toString()
            // Empty or non-numeric sid or uid text ends the click before anything is saved or sent.
            val sidLong = sidString.toLongOrNull() ?: return@setOnClickListener
            val uidLong = uidString.toLongOrNull() ?: return@setOnClickListener

            // The uid is saved only after both numbers parse, and before the branch. It is
            // therefore kept whether or not an invite is sent.
            saveUid(uidString)

            val checkbox = requireView().findViewById<CheckBox>(R.id.enterRoomCheckboxAndOnMic)
            if(checkbox.isChecked) {
                val posEditText = requireView().findViewById<EditText>(R.id.ed_pos)
                val posString = posEditText.text.toString()
                val positon = posString.toInt()
                // Arguments are passed in the order uid, sid, position, matching sendInvite's
                // parameters.
                sendInvite(uidLong, sidLong, positon)
            }else {
                recordSession(uidLong, sidLong)
            }

            dismiss()
        }

        // Closing the interconnect needs only a numeric uid, and the dialog stays open afterwards.
        requireView().findViewById<Button>(R.id.bt_close_mic).setOnClickListener {
            val uidEditText = requireView().findViewById<EditText>(R.id.ed_uid)
            val uidString = uidEditText.text.toString()
            val uidLong = uidString.toLongOrNull() ?: return@setOnClickListener

            closeLiveInterconnect(uidLong)
        }
    }

    private fun sendInvite(uid: Long, sid: Long, pos: Int) {
        // The fixed 1 and the empty string are passed to sendInviteReq as they are.
        ViewModelProviders.of(activity!!).get(LiveViewModel::class.java).getLiveSdkInstance()?.getLinkMicApi()?.sendInviteReq(
            uid, sid, pos, 1, "", object : IDataCallback<LpfLiveinterconnect.InviteLiveInterconnectResp> {
                override fun onDataLoaded(result: LpfLiveinterconnect.InviteLiveInterconnectResp) {}
                override fun onDataNotAvailable(errorCode: Int, desc: String) {}
            }
        )
    }

    private fun closeLiveInterconnect(uid: Long) {
        ViewModelProviders.of(activity!!).get(LiveViewModel::class.java)?.getLiveSdkInstance()?.closeLiveInterconnectReq(uid, 1, object : IDataCallback<LpfLiveinterconnect.CloseLiveInterconnectResp> {
            override fun onDataLoaded(result: LpfLiveinterconnect.CloseLiveInterconnectResp) {}
            override fun onDataNotAvailable(errorCode: Int, desc: String) {}
        })
    }

    private fun recordSession(uid: Long, sid: Long) {
        LongArray(1)[0] = uid
    }

    /**
     * Window settings are applied in onResume, when the dialog's window exists. The dialog is
     * centred, full width, 300 dp tall, and closes on a touch outside it.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dpToPx(300))
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 300 dp at density
     * 2.75 gives 825 + 0.5 = 825.5, which becomes 825.
     */
    fun dpToPx(dp: Int) = (ScreenUtils.getScreenDensity() * dp + 0.5f).toInt()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * apply writes in the background. The key is the same one getSavedUid reads.
     */
    private fun saveUid(uid: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putString("my_save_uid_test", uid)
        editor.apply()
    }

    private fun getSavedUid(): String? {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("my_save_uid_test", "3800502864")
    }


    override fun getDialogTag() : String = "InviteDialgoFragment"

    companion object {
        fun newInstance(): InviteDialgoFragment = InviteDialgoFragment()
    }
}
