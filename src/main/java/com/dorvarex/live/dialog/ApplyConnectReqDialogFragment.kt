/*
 * Shows a centered dialog where the user enters a sid, an anchor uid and a position. From there
 * they can send a connect request to that anchor or close the connection with that uid. The sid
 * and uid fields are filled from default SharedPreferences, with fixed fallbacks, and a valid send
 * writes both values back so the next opening shows them. All views are found through
 * findViewCached, a map keyed by view id. That map is cleared in onDestroyView, so a recreated
 * view hierarchy is never served stale views.
 */
package com.dorvarex.live.dialog

import com.dorvarex.live.LiveViewModel.CloseInterconnectCallback
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live.LiveViewModel
import com.dorvarex.live.R
import com.dorvarex.live.impl.LiveApiImpl
import tv.athena.util.common.ScreenUtils

class ApplyConnectReqDialogFragment : BaseDialog() {
    private var liveId : Long = -1

    companion object {

        fun newInstance(): ApplyConnectReqDialogFragment {
            val instance = ApplyConnectReqDialogFragment()

            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the last saved sid, or the fallback from getSavedSid when none is stored.
        var edLiveId = findViewCached(R.id.ed_sid) as EditText
        edLiveId.setText(getSavedSid())

        var edAnthorId = findViewCached(R.id.ed_uid) as EditText
        edAnthorId.setText(getSavedUid())

        var edPos = findViewCached(R.id.ed_pos) as EditText
        // The position field always starts at "2".
        edPos.setText("2")

        bindButtons(view)
    }

    private fun bindButtons(view: View) {
        var sendButton = findViewCached(R.id.send) as Button
        sendButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var edAnthorId = findViewCached(R.id.ed_uid) as EditText
                var anthorUidStr = edAnthorId.text.toString()

                var edLiveId = findViewCached(R.id.ed_sid) as EditText
                // Empty or non-numeric sid text ends the click before anything is saved or sent.
                var liveSid = edLiveId.text.toString().toLongOrNull() ?: return // 主播sid
                // The uid text is checked before it is saved, so a non-numeric uid is never stored.
                if (anthorUidStr.toLongOrNull() == null) return
                saveUid(anthorUidStr)
                saveSid(liveSid.toString())


                // This cannot throw, because the same text was checked with toLongOrNull above.
                var anthorUid = anthorUidStr.toLong()

                // The dialog closes only on this path. Invalid input returns earlier and leaves it
                // open.
                sendInterconnectRequest(anthorUid, liveSid)

                dismiss()
            }
        })



        var bt_close_mic = findViewCached(R.id.bt_close_mic) as Button
        bt_close_mic.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var edAnthorId = findViewCached(R.id.ed_uid) as EditText
                var anthorUidStr = edAnthorId.text.toString()

                // A non-numeric uid makes the click do nothing. This handler never dismisses the
                // dialog.
                var anthorUid = anthorUidStr.toLongOrNull() ?: return

                closeLiveInterconnect(anthorUid)
            }

        })



    }

    /**
     * 关闭这个 uid的连麦
     */
    private fun closeLiveInterconnect(uid: Long) {
        // This throws when the fragment is not attached to an activity.
        val activity = activity ?: throw NullPointerException()
        // The model comes from the host activity, so it is the same instance other components of
        // that activity get.
        val liveViewModel = ViewModelProviders.of(activity).get(LiveViewModel::class.java)
        liveViewModel?.getLiveSdkInstance()?.closeLiveInterconnectReq(uid, 1,CloseInterconnectCallback(null))
    }

    private fun sendInterconnectRequest(anthorUid: Long, liveSid: Long) {
        var user = liveSid
        LiveApiImpl.sendRequest(liveSid, anthorUid , user, ApplyConnectCallback())
    }

    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        window?.setGravity(Gravity.CENTER)
        // The width fills the parent and the height is 300 dp converted to pixels.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(300))
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 7 dp at density
        // 1.5 gives 10.5 + 0.5 = 11.
        return (dp * ScreenUtils.getScreenDensity() + 0.5f).toInt()
    }

    /**
     * This stays null until the first lookup. An id that resolves to null is stored as null and
     * looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing drops references to the destroyed views, so lookups after the next
        // onViewCreated find the new ones.
        clearViewCache()
    }

    private fun saveUid(uid: String){
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString("my_save_uid_test", uid)

        // apply updates the in-memory preferences at once and writes to disk in the background. A
        // read right after it already sees the new value.
        editor.apply()
    }

    private fun saveSid(uid: String){
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putString("my_save_sid_test", uid)

        editor.apply()
    }

    private fun getSavedUid(): String? {
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        // The fallback is returned only when no uid has been saved yet.
        return preferences.getString("my_save_uid_test", "3800572000")
    }

    private fun getSavedSid(): String? {
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString("my_save_sid_test", "1654806218")
    }

    override fun getLogTag(): String {
        return "InviteDialgoFragment"
    }

    /**
     * This returns null while the fragment has no view, without caching anything, so a later call
     * tries again.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

}
