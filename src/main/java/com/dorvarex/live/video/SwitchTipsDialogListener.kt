package com.dorvarex.live.video

import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.LiveActivity
import tv.athena.core.axis.AxisHub

/**
 * @Description 切换提示弹框点击回调
 */
class SwitchTipsDialogListener(private val dialog: CommonDialog, private val owner: SwitchTipsClickListener) : CommonDialog.OnClickBottomListener {

    /**
     * Order: report, dismiss, finish the room if the activity is a LiveActivity, then invite with
     * the current user info, which may be null.
     */
    override fun onPositiveClick() {
        val reporter = AxisHub.getService(IEventReporter::class.java)
        reporter?.reportEvent("20007", "0001")
        dialog.dismiss()
        (owner.fragment.activity as? LiveActivity)?.apply {
            finishLiveRoom(true)
        }
        AboveVideoButtonsFragment.dispatchGuestInvite(owner.fragment, AboveVideoButtonsFragment.getLiveViewModel(owner.fragment).userInfoData.value)
    }

    /**
     * Cancel only reports and dismisses; the room stays open.
     */
    override fun onNegativeClick() {
        val reporter = AxisHub.getService(IEventReporter::class.java)
        reporter?.reportEvent("20008", "0001")
        dialog.dismiss()
    }
}
