/*
 * Shows a menu for a live user with a like toggle, report, cancel and an online-reminder switch,
 * forwarding clicks to the optional IMenuLiveListener. The switch is first seeded from the
 * KEY_LAST_SWITCH flag in MMKV, then corrected by an isOnlineReminder request. Each toggle is
 * saved and sent as setOnlineReminder with op add or del.
 */
package com.dorvarex.live.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.channel.ServiceMessenger
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.live.R
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import java.util.HashMap

class MenuDialog(context: Context, val listener: IMenuLiveListener?): BaseDialog(context, R.style.DialogStyleWithDim) {

    override fun getLayoutId() = R.layout.dialog_menu_tip

    companion object {
    }
    override fun initViews() {
        // ilike runs before likeState is read, so the icon reflects the state after the listener
        // handled the click. When liked, the switch is forced on; once the change listener below
        // is attached, that also saves the flag and sends an add request. A null listener always
        // shows the unliked icon.
        findViewById<TextView>(R.id.tv_add_to_i_like)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.ilike()
                if (listener != null && listener.likeState()) {
                    findViewById<Switch>(R.id.switch_online_reminder)?.let {
                        it.isChecked = true
                    }
                    findViewById<ImageView>(R.id.iv_add_to_i_like)!!.setImageResource(R.drawable.like_user_click)
                } else {
                    findViewById<ImageView>(R.id.iv_add_to_i_like)!!.setImageResource(R.drawable.like_user_un_click)

                }
            }
        })

        findViewById<TextView>(R.id.tv_report)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener?.report()
            }
        })

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
                listener?.cancel()
            }
        })

        findViewById<ImageView>(R.id.iv_add_to_i_like)?.let {
            // Deferred with post so it runs on the UI thread after initViews returns. The stored
            // value is applied before the change listener is attached, so seeding the switch sends
            // no request.
            it.post(object : Runnable {
                override fun run() {
                    if (listener?.likeState() == true) {
                        findViewById<ImageView>(R.id.iv_add_to_i_like)!!.setImageResource(R.drawable.like_user_click)
                    } else {
                        findViewById<ImageView>(R.id.iv_add_to_i_like)!!.setImageResource(R.drawable.like_user_un_click)

                    }

                    findViewById<Switch>(R.id.switch_online_reminder)?.let {switch ->
                        val mmkv = MMKV.defaultMMKV()
                        // Defaults to true when no value has been stored yet; without a listener
                        // the uid used below falls back to 0.
                        switch.isChecked = mmkv.getBoolean("KEY_LAST_SWITCH", true)
                    }
                    findViewById<Switch>(R.id.switch_online_reminder)?.let {switch ->
                        switch.setOnCheckedChangeListener { x, y ->
                            MMKV.defaultMMKV().putBoolean("KEY_LAST_SWITCH", y)
                            sendOnlineReminder(listener?.getUid() ?: 0L, if(y) "add" else "del")
                        }
                    }

                    // The request runs last, so its response can override the stored switch state.
                    requestOnlineReminder(listener?.getUid() ?: 0L)
                }
            })
        }
    }

    /**
     * Sends {"focusUid": uid} to callme_user.isOnlineReminder. A res of 1 turns the switch on and
     * any other number turns it off, and the resulting state is written back to KEY_LAST_SWITCH. A
     * missing res, a null object or a failure changes nothing.
     */
    private fun requestOnlineReminder(uid: Long) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("focusUid", uid)
        val jsonString = jsonObject.toString()
        val callback = IsOnlineReminderCallback(object : IMessageCallback3<JsonObject> {
            override fun onMessageSuccess(t: JsonObject?, code: Int, msg: String) {
                t?.let {
                    if (it.has("res")) {
                        val jsonElement = it.get("res");
                        val res = jsonElement.asInt;
                        findViewById<Switch>(R.id.switch_online_reminder)?.let {sw ->
                            sw.isChecked = res == 1
                        }
                        MMKV.defaultMMKV().putBoolean("KEY_LAST_SWITCH", findViewById<Switch>(R.id.switch_online_reminder)!!.isChecked)
                    }
                }
            }

            override fun onMessageFail(code: Int, ex: java.lang.Exception?) {

            }
        })
        ServiceMessenger.sendMessage(
            "callme_user",
            "isOnlineReminder",
            jsonString, callback, "", HashMap<String, String>()
            ,
            true
        )
    }

    /**
     * Sends {"focusUid": uid, "op": op} to callme_user.setOnlineReminder, with op being add or del
     * from the switch listener; the reply is discarded through NoopResultCallback.
     */
    private fun sendOnlineReminder(uid: Long, op: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("focusUid", uid)
        jsonObject.addProperty("op", op)

        val jsonString = jsonObject.toString()
        val callback = SetOnlineReminderCallback(NoopResultCallback())
        ServiceMessenger.sendMessage(
            "callme_user",
            "setOnlineReminder",
            jsonString, callback, "", HashMap<String, String>()
            ,
            true
        )
    }
}
