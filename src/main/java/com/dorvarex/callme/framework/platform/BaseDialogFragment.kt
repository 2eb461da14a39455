/*
 * Gives dialog fragments a lazily kept disposable set, disposed in onDestroy, and a view cache
 * cleared whenever the view is destroyed.
 */
package com.dorvarex.callme.framework.platform

import android.view.View
import androidx.fragment.app.DialogFragment
import io.reactivex.disposables.CompositeDisposable

open class BaseDialogFragment : DialogFragment() {

    private var disposables: CompositeDisposable? = null

    private var viewCache: HashMap<Int, View?>? = null

    private fun cancelDisposables() {
        disposables?.dispose()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so subscriptions stop before the fragment tears down.
        cancelDisposables()
        super.onDestroy()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
