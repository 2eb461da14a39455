/*
 * A developer screen of buttons. One opens MainActivity. One requests audio, camera and storage
 * permissions for going live as owner; the granted callback is empty and a denial shows a toast.
 * One enters a live room as audience, using a room id typed into edit_sid. The gift and "me"
 * buttons are wired to empty handlers.
 */
package com.dorvarex.hostclient

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.live.api.ILiveService
import com.ysbing.ypermission.PermissionManager

import tv.athena.core.axis.AxisService
import tv.athena.util.toast.ToastUtil

class DevelopActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.goto_main)?.setOnClickListener {
            startActivity(Intent(baseContext, MainActivity::class.java))
        }

        // The method reference fits the click listener because onSendGiftClick takes a single
        // View? and returns Unit.
        findViewById<Button>(R.id.bt_send_gift).setOnClickListener (::onSendGiftClick)

        findViewById<Button>(R.id.bt_me).setOnClickListener (::onMeClick)

        findViewById<Button>(R.id.goto_live_as_owner).setOnClickListener {
            // onPermissionDenied runs when any of the three permissions is refused. After super
            // handles it, the user sees a "No Permission" toast.
            PermissionManager.requestPermission(this, arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object: PermissionManager.PermissionsListener() {
                    override fun onPermissionGranted() {

                    }

                    override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                        super.onPermissionDenied(noPermissionsList)
                        ToastUtil.show("No Permission")
                    }
                })
        }
        findViewById<Button>(R.id.goto_live_as_audience).setOnClickListener{
            val liveService = AxisService.get(ILiveService::class.java)
            // The room id comes from edit_sid, and empty or non-numeric text is ignored.
            // Nothing happens when AxisService.get returns null.
            val sid = findViewById<EditText>(R.id.edit_sid).text.toString().toLongOrNull() ?: return@setOnClickListener
            // Passes the activity's baseContext, with null as the third argument.
            liveService?.enterLiveRoom(baseContext, sid, null)
        }

    }

    private fun onSendGiftClick(view: View?){

    }

    private fun onMeClick(view: View?){

    }
}
