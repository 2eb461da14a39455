/*
 * Opens a WhatsApp chat with a given account when the app is installed. Otherwise it copies the
 * account to the clipboard and shows a tip dialog.
 */
package com.dorvarex.guestclient.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dorvarex.callme.framework.util.ClipboardUtil
import com.dorvarex.guestclient.live.dialog.WhatsAppLaunchTipDialog
import com.yy.mobile.framework.revenue.wxpay.PackageInstallUtil

object WhatsAppHelper {
    const val WHATS_APP_PACKAGE = "com.whatsapp"

    fun openWhatsApp(context: Context, whatsAppAccount: String) {
        if (PackageInstallUtil.isInstalled(context, WHATS_APP_PACKAGE)) {
            startWhatsAppChat(context, whatsAppAccount)
        } else {
            // 复制账号，弹出引导弹窗
            ClipboardUtil.copy(context, whatsAppAccount)
            WhatsAppLaunchTipDialog(context).show()
        }
    }

    private fun startWhatsAppChat(context: Context, whatsAppAccount: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The account is placed in the phone query parameter of the send link.
        intent.data = Uri.parse("https://api.whatsapp.com/send?phone=$whatsAppAccount")
        // Starting only when an activity resolves avoids ActivityNotFoundException. If nothing
        // resolves, the call does nothing.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
