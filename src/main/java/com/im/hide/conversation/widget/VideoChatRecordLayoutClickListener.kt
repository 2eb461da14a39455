package com.im.hide.conversation.widget

import android.content.Context
import android.view.View
import com.dorvarex.guestclient.IGuestClientService
import tv.athena.core.axis.AxisHub

/** A tap on the row of recent calls opens the list of the user's calls. */
class VideoChatRecordLayoutClickListener(private val context: Context) : View.OnClickListener {
    override fun onClick(v: View?) {
        AxisHub.getService(IGuestClientService::class.java)?.launchCallRecordList(context)
    }
}
