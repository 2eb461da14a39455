/*
 * Shows a toast from any thread: it runs directly on the main thread and is posted there from any
 * other thread. The resource overloads look up the text first, and every other name forwards to
 * one of the two show methods. AppContext must be bound beforehand.
 */
package tv.athena.util.toast

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import tv.athena.util.AppContext

/**
 * Shows a toast of a text or a string resource, on the main thread.
 */
object ToastUtil {

    @JvmStatic @JvmOverloads
    fun show(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        // Null or empty text shows nothing, and so does a resource whose string is empty.
        if (text.isNullOrEmpty()) return
        val toast = Runnable { Toast.makeText(AppContext.getContext(), text, duration).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) toast.run() else Handler(Looper.getMainLooper()).post(toast)
    }

    @JvmStatic @JvmOverloads
    fun show(resId: Int, duration: Int = Toast.LENGTH_SHORT) = show(AppContext.getContext().getString(resId), duration)

    @JvmStatic @JvmOverloads
    fun showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = show(text, duration)

    @JvmStatic @JvmOverloads
    fun showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) = show(resId, duration)

    @JvmStatic fun showText(text: CharSequence?) = show(text)
    @JvmStatic fun showTextRes(resId: Int) = show(resId)
    @JvmStatic fun showToastRes(resId: Int) = show(resId)
    @JvmStatic fun showRes(resId: Int) = show(resId)
}
