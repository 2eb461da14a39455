/*
 * Shows or hides the soft keyboard through the InputMethodManager of a view's context. The
 * keyboard aliases forward to showSoftInput and hideSoftInput. A context that gives no
 * InputMethodManager makes each call do nothing.
 */
package tv.athena.util.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard.
 */
object KeyboardUtils {

    @JvmStatic
    fun showSoftInput(view: View) {
        // The view takes focus first, because the input method opens only for the focused view.
        view.requestFocus()
        inputMethodManager(view.context)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(view: View) = showSoftInput(view)

    @JvmStatic
    fun hideKeyboard(view: View) = hideSoftInput(view)

    @JvmStatic
    fun hideSoftInput(view: View) {
        inputMethodManager(view.context)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity?) {
        // Uses the focused view, else the decor view, and returns early for a null activity.
        // Hiding needs only the window token, so any attached view of that window serves.
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideSoftInput(view)
    }

    private fun inputMethodManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
