/*
 * Shows a full-width dialog pinned to the bottom of the screen, opened from an EditPageFragment.
 * It offers a close icon that only cancels, and a confirm text that runs the caller's action and
 * then cancels.
 */
package com.dorvarex.callme.personal.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.EditPageFragment

/**
 * The fragment's context is force-unwrapped, so building this dialog while the fragment has no
 * context throws.
 */
class UnacceptPhotosDialog(private val editPageFragment: EditPageFragment,
                           private val onAction: Runnable) :
    Dialog(editPageFragment.context!!, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.unacceptable_photos_sample)
        // Both steps look up views or the window that exist only after setContentView, so they
        // must come after it.
        setupWindow()
        bindClickListeners()

    }

    private fun setupWindow() {
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun bindClickListeners() {
        val closeIv: ImageView = findViewById(R.id.closeIv)
        closeIv.setOnClickListener {
            cancel()
        }
        val confirmTv: TextView = findViewById(R.id.confirmTv)
        confirmTv.setOnClickListener {
            // The action runs before cancel, so it executes while the dialog is still showing.
            onAction.run()
            cancel()
        }
    }
}
