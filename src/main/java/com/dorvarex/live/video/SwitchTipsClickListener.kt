package com.dorvarex.live.video

import android.view.View
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.live.R

/**
 * @Description 切换提示点击事件
 */
class SwitchTipsClickListener(val fragment: AboveVideoButtonsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Does nothing while the fragment has no context. The listener is attached after the
        // dialog is built because it needs the dialog to dismiss it.
        fragment.context?.let { context ->
            CommonDialog(context)
                .setTitle(fragment.getString(R.string.tips))
                .setContent(fragment.getString(R.string.switch_tips_dialog_content))
                .setPositive(fragment.getString(R.string.confirm))
                .setNegative(fragment.getString(R.string.cancel))
                .let { dialog ->
                    dialog.setOnClickBottomListener(SwitchTipsDialogListener(dialog, this))
                    dialog.show()
                }
        }
    }
}
