/*
 * Implements IHostClientService for host-side navigation and live-room exit handling. It
 * broadcasts tab switches over RxBus, starts the home activities, exposes the online-user fragment
 * class and starts deeplink work. When a live room is exited, it flushes pending deeplinks and may
 * start the WhatsApp contact check. The methods share no state.
 */
package com.dorvarex.hostclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorvarex.callme.commonresource.event.StringEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.hostclient.contact.ContactsGetHelper
import com.dorvarex.hostclient.base.deeplink.FbDeepLinkParser
import com.dorvarex.hostclient.base.deeplink.GoogleDeeplinkWorker
import com.dorvarex.hostclient.home.AnchorHomeActivity
import com.dorvarex.hostclient.home.OnlineContainerFragment
import com.dorvarex.hostclient.home.UserHomeActivity
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IHostClientService::class)
class HostClientServiceImpl: IHostClientService {
    override fun switchTab(currTabTag: String) {
        // The tag is only broadcast as a StringEvent; subscribers of that event type decide what
        // to do, and nothing here checks the tag.
        RxBus.getInstance().post(StringEvent(currTabTag))
    }

    override fun toUserHome(context: Context, intent: Intent?, tabTag: String) {
        UserHomeActivity.startHome(context, intent, tabTag)
    }

    override fun toAnchorHome(context: Context, intent: Intent?, clearTop: Boolean) {
        val homeIntent = Intent(context, AnchorHomeActivity::class.java)
        if (clearTop) {
            // Assigning flags replaces any earlier ones, so this must come before the addFlags
            // call below or NEW_TASK would be lost.
            homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // Android needs NEW_TASK to start an activity from a non-Activity context such as the
        // application context.
        if (context !is Activity) {
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent != null){
            // Only the extras of the given intent are copied; its action, data and flags are not
            // carried over.
            homeIntent.putExtras(intent)
        }
        context.startActivity(homeIntent)
    }

    override fun moveHomeActivityToForeground(activity: Activity, isFromLiveRoom: Boolean) {
        AnchorHomeActivity.launch(activity, isFromLiveRoom)
    }

    override fun onlineUserCls(): Class<*> {
        return OnlineContainerFragment::class.java
    }

    override fun startGoogleDeeplink() {
        GoogleDeeplinkWorker.start()
    }
    override fun exitLiveRoom(isMatchMode: Boolean) {
        Logger2.info("HomeServiceImpl", "exitLiveRoom isMatchMode $isMatchMode")
        FbDeepLinkParser.flushPending()

        // In match mode, or when sync is off, the contact prompt is skipped. A new helper is
        // created on each call, so its dialog state never carries over between exits.
        if (!isMatchMode && AppConfig2.isSyncEnabled) {
            ContactsGetHelper().checkContactDialog()
        }
    }

    override fun isHomeFirstTabFlow(): Boolean {
        return AppConfig2.isFullyReady()
    }
}
