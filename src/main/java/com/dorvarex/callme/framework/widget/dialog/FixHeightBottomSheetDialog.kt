package com.dorvarex.callme.framework.widget.dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that opens at its full height instead of peeking.
 */
class FixHeightBottomSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
