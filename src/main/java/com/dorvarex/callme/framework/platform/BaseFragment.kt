/*
 * Base fragment that derives one visible/invisible state from resume, pause, hide and
 * user-visible-hint changes and reports each transition through onVisible and onInvisible.
 * fragmentVisible records the last dispatched state so resume and pause do not repeat it, while
 * forcedUserVisible is ORed into userVisibleHint. It also shares a lazily built loading dialog, a
 * disposable set disposed in onDestroy, a view-id cache cleared in onDestroyView, and liveness
 * checks built on isAlive.
 */
package com.dorvarex.callme.framework.platform

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.dorvarex.callme.framework.R
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.framework.widget.dialog.OnKeyDownListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.athena.platform.components.AeFragment

/**
 * This is super class of fragments.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class BaseFragment : AeFragment() {

    companion object {
        const val DEFAULT_PAGE_ENTER_ANIMATION = 0
    }

    private var disposables: CompositeDisposable? = null

    private var loadingDialog: LoadingDialog? = null

    private var fragmentVisible = false

    private var forcedUserVisible = false

    private var viewCache: HashMap<Int, View?>? = null

    open fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    fun addDispose(disposable: Disposable) = addDisposable(disposable)

    private fun cancelDisposables() {
        disposables?.dispose()
    }

    fun isAlive(): Boolean {
        val activity = activity
        // A null activity gives false, since null == true is false; a detached or not-added
        // fragment is also not alive.
        return activity?.isDestroyed?.not() == true && isAdded && isDetached.not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.requestApplyInsets()
    }

    open fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .build()

            loadingDialog?.setOnKeyDownListener(object : OnKeyDownListener {
                override fun onKeyDown(di: DialogInterface?, i: Int, event: KeyEvent?) {
                    goBack()
                }
            })
        }

        loadingDialog?.apply {
            if (!isShowing) {
                show(this@BaseFragment)
            }
        }
    }

    open fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    fun hideLoading() = dismissLoading()

    override fun onDestroy() {
        cancelDisposables()
        super.onDestroy()
    }

    open fun popFragment() {
        val exitAnimation = getExitAnimation()
        // Runs synchronously and tolerates saved state; with no fragment manager nothing happens.
        // An enter animation of 0 means none.
        fragmentManager?.beginTransaction()
                ?.setCustomAnimations(DEFAULT_PAGE_ENTER_ANIMATION, exitAnimation)
                ?.remove(this)
                ?.commitNowAllowingStateLoss()
    }

    fun goBack() {
        activity?.onBackPressed()
    }

    /**
     * Exit animation used when this fragment is removed.
     */
    open fun getExitAnimation(): Int = R.anim.back_exit

    open fun isActivityFinishedOrDestroyed(): Boolean {
        // No activity counts as finished (true).
        return activity?.run {
            isFinishing || isDestroyed
        } ?: true
    }

    /**
     * 设置当前页面的展示状态
     */
    open fun setFragmentVisible(visible: Boolean) {
        fragmentVisible = visible
    }

    open fun isFragmentVisible() = fragmentVisible

    open fun setForcedUserVisible(forcedUserVisible: Boolean) {
        this.forcedUserVisible = forcedUserVisible
    }

    open fun isForcedUserVisible() = forcedUserVisible

    /**
     * Follows isFragmentVisible, so a subclass overriding that changes this too.
     */
    open fun isVisibleNow() = isFragmentVisible()


    override fun onResume() {
        super.onResume()

        // Only a shown fragment with the hint true becomes visible; one already marked visible is
        // not dispatched twice.
        if (!isFragmentVisible()
                && !isHidden
                && userVisibleHint
        ) {
            dispatchVisibility(true)
        }
    }

    override fun onPause() {
        super.onPause()

        // Forced visibility is cleared only if the page was not visible; a visible page keeps it,
        // so userVisibleHint stays true for the check below and onInvisible fires.
        if (!isFragmentVisible()) {
            setForcedUserVisible(false)
        }

        if (isFragmentVisible()
                && !isHidden
                && userVisibleHint
        ) {
            dispatchVisibility(false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Unlike resume and pause, this path does not consult the current flag or the hint; before
        // resume, hiding dispatches nothing.
        if (isResumed) {
            dispatchVisibility(!hidden)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Reads the overridden getter, which includes the forced flag: after a true call, a later
        // false call computes false || true and leaves it true, until onPause runs while not
        // visible.
        setForcedUserVisible(userVisibleHint)

        if (isResumed) {
            if (!isFragmentVisible() && isVisibleToUser) {
                dispatchVisibility(true)
            } else if (isFragmentVisible() && !isVisibleToUser) {
                dispatchVisibility(false)
            }
        }
    }

    override fun getUserVisibleHint() = super.getUserVisibleHint() || isForcedUserVisible()

    private fun dispatchVisibility(visible: Boolean) {
        setFragmentVisible(visible)
        if (visible) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    open fun onVisible() {}

    open fun onInvisible() {}

    open fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root, so null is returned
            // without caching; null finds are stored but searched again on the next call.
            val root = this.view ?: return null
            view = root.findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    open fun findView(viewId: Int): View? = findViewCached(viewId)

    /*
    * 关闭界面后，调用此方法清除对view的引用
    * */
    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /** The layout a subclass is made of; 0 when it builds its view itself. */
    open fun getLayoutId(): Int = 0

    /**
     * No activity counts as finishing.
     */
    fun isFinishing() = activity?.isFinishing ?: true

    fun isFragmentAlive() = isAlive()

    fun isFragmentActive() = isAlive()

    fun isFragmentDestroyed() = !isAlive()

    fun isDestroyed() = !isAlive()

    fun isViewDestroyed() = view == null

    /**
     * A fragment can be alive before onCreateView has produced a view, so both are checked.
     */
    fun isViewReady() = isAlive() && view != null

    /** Whether the fragment is not on screen: hidden, paused or not visible to the user. */
    fun isInBackground() = !isResumed || isHidden || !isFragmentVisible()
}
