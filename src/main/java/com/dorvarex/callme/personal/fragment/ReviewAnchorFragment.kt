/*
 * Shows a review screen with the current user's UID and a back button whose behaviour depends on
 * how the screen was opened. newInstance stores two flags in the arguments, and onCreateView reads
 * them back before initView uses them. When opened from the anchor application flow, the back icon
 * is pushed below the status bar. When opened from login, back needs two presses within two
 * seconds to finish the activity; otherwise one press does.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.DisplayUtils
import com.dorvarex.callme.personal.ResourceIds
import tv.athena.auth.api.AuthApi
import tv.athena.util.toast.ToastUtil

class ReviewAnchorFragment : BaseFragment() {
    companion object Factory {
        /**
         * isFromApplyAnchor defaults to false, so callers passing only isFromLogin get no
         * status-bar offset.
         */
        fun newInstance(isFromLogin: Boolean, isFromApplyAnchor: Boolean = false): ReviewAnchorFragment {
            return ReviewAnchorFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isFromLogin", isFromLogin)
                    putBoolean("isFromApplyAnchor", isFromApplyAnchor)
                }
            }
        }
    }

    /**
     * Time of the last counted first press in milliseconds; starting at zero makes the first press
     * after opening always count as a first click.
     */
    private var lastClickTime = 0L
    private var fromLogin = false
    private var isFromApplyAnchor = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The flags are read from the arguments, and a missing key reads as false.
        fromLogin = arguments?.getBoolean("isFromLogin") ?: false
        isFromApplyAnchor = arguments?.getBoolean("isFromApplyAnchor") ?: false
        return inflater.inflate(ResourceIds.Layout2.fragment_review_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        if (isFromApplyAnchor) {
            // The cast throws if the back view is absent or its params are not margin params, so
            // this branch expects that view in a margin-capable parent.
            val params =
                view?.findViewById<ImageView>(ResourceIds.Id2.review_anchor_back)?.layoutParams as ViewGroup.MarginLayoutParams
            val top = DisplayUtils.instance.getStatusBarHeightReflect(context!!)
            params.topMargin = top
            // Assigning the params back makes the view apply the new top margin.
            view?.findViewById<ImageView>(ResourceIds.Id2.review_anchor_back)?.layoutParams = params
        }
        view?.findViewById<ImageView>(ResourceIds.Id2.review_anchor_backbtn)
            ?.setOnClickListener {
                // When opened from login, a second press within two seconds leaves the app
                if (fromLogin) {
                    val curTime = System.currentTimeMillis()
                    // Example: a first press at 10000 ms and another at 11500 ms differ by 1500,
                    // so the second finishes the activity; a press at 12500 ms differs by 2500, so
                    // it only shows the toast again and restarts the window.
                    if (curTime - lastClickTime > 2000) {
                        Logger2.log("ReviewAnchorFragment", "first click")
                        ToastUtil.show(ResourceIds.string.exit_app_or_not)
                        lastClickTime = curTime
                    } else {
                        Logger2.log("ReviewAnchorFragment", "second click")
                        activity?.finish()
                    }
                } else {
                    activity?.finish()
                }
            }
        view?.findViewById<TextView>(ResourceIds.Id2.uIDTv)?.text =
            "UID: ${AuthApi.getUid()}"

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
