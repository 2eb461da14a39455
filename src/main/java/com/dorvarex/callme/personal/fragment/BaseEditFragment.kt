/*
 * Serves as the base for edit screens. It stores an editing flag for subclasses, shows one
 * reusable loading dialog after hiding the soft keyboard, and closes a page by hiding loading and
 * popping the activity's back stack. Keyboard visibility is estimated by comparing the visible
 * window frame with the decor view height.
 */
package com.dorvarex.callme.personal.fragment

import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.personal.utils.PersonalUtils
import io.reactivex.android.schedulers.AndroidSchedulers

open class BaseEditFragment : BaseFragment() {

    private var editing: Boolean = false

    fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    fun isEditing() = editing

    /**
     * Built on the first showLoading call and reused after that; it cannot be cancelled by
     * touching outside.
     */
    private var loadingDialog: LoadingDialog? = null


    override fun showLoading() {
        AndroidSchedulers.mainThread()
        toggleKeyboard()
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().canceledOnTouchOutside(false).build()
        }
        loadingDialog!!.show(this)
    }

    override fun dismissLoading() {
        AndroidSchedulers.mainThread()
        loadingDialog?.dismiss()
    }

    /**
     * Pops the top entry of the activity's back stack, for example a page that was added with
     * addToBackStack.
     */
    fun closePage() {
        hideLoading()
        activity?.supportFragmentManager?.popBackStack()
    }

    open fun toggleKeyboard() {
        // Only acts when the keyboard looks visible and PersonalUtils.hideKeyboard returns false.
        // toggleSoftInput flips the current state, so in that case it hides the keyboard.
        if (isKeyboardVisible() && !PersonalUtils.hideKeyboard(activity)) {
            val imm = AppConfig2.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }


    // the keyboard counts as shown when the visible frame ends above two thirds of the window height
    private fun isKeyboardVisible(): Boolean {
        // activity!! throws when the fragment is detached.
        val window = activity!!.window
        val rootView = window.decorView
        val heightDiff = rootView.height
        val r = Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // For example, a decor height of 1800 gives a threshold of 1200. A visible bottom of 1000
        // counts as shown, while a bottom of 1800 does not.
        val visibleThreshold = heightDiff * 2 / 3
        return visibleThreshold > r.bottom
    }

}
