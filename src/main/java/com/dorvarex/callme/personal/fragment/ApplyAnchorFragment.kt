/*
 * Lets a user apply to become an anchor. The screen embeds EditPageFragment(true) in
 * apply_content_area and enables the apply button only while ApplyAnchorViewModel's
 * canApplyLiveData is true. A click submits the application through the view model, then pushes
 * ReviewAnchorFragment over the activity content on the back stack. The view model is shared at
 * activity scope, and its fill status is watched with the activity. The order in onViewCreated
 * matters: initViewModel must assign the lateinit viewModel before observeSubmitState reads it.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.ApplyAnchorViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.callback.UpdateCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_apply_anchor.*
import tv.athena.util.toast.ToastUtil

class ApplyAnchorFragment : BaseFragment() {

    companion object Factory {
        fun newInstance(fromLogin: Boolean): ApplyAnchorFragment {
            return ApplyAnchorFragment().apply {
                arguments = Bundle().apply { putBoolean("isFromLogin", fromLogin) }
            }
        }
    }

    /**
     * Forwarded unchanged to ReviewAnchorFragment.newInstance.
     */
    private var fromLogin: Boolean = false

    /**
     * Assigned only in initViewModel, and only when an activity is attached; any read before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ApplyAnchorViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are kept across recreation, so the flag is always read from them;
        // if they lack the key, getBoolean gives false.
        val bundle = arguments
        fromLogin = bundle?.getBoolean("isFromLogin") ?: false
        return inflater.inflate(R.layout.fragment_apply_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViewModel()
        setupButtons()
        observeSubmitState()
    }

    private fun setupButtons() {

        // The empty check stops a second EditPageFragment from being added when the child fragment
        // manager restores the old one after recreation. The commit runs synchronously, so the
        // page exists before the click handlers are set.
        if (childFragmentManager.findFragmentById(R.id.apply_content_area) == null) {
            childFragmentManager.beginTransaction()
                    .add(R.id.apply_content_area, EditPageFragment.newInstance(true))
                    .commitNowAllowingStateLoss()
        }

        apply_anchor_back_btn.setOnClickListener {
            // Back finishes the whole host activity rather than popping a back stack entry.
            activity?.finish()
        }

        apply_anchor_btn.setOnClickListener {
            Logger2.log("ApplyAnchorFragment", "apply to be anchor")
            showReviewPage()
        }
    }

    private fun initViewModel() {
        activity?.let {
            viewModel = ViewModelProviders.of(it).get(ApplyAnchorViewModel::class.java)
            viewModel.observeFillStatus(it)
        }
    }

    private fun observeSubmitState() {
        // The observer is bound to this fragment's lifecycle. The enabled state and the background
        // change together, so false gives a disabled button with the disabled background.
        viewModel.canApplyLiveData.observe(this, Observer<Boolean> { canApply ->
            apply_anchor_btn.isEnabled = canApply

            if (canApply) {
                apply_anchor_btn.setBackgroundResource(R.drawable.apply_anchor_enable_btn_bg)
            } else {
                apply_anchor_btn.setBackgroundResource(R.drawable.apply_anchor_disable_btn_bg)
            }
        })
    }


    /**
     * The submit call starts before the review page is added. The page goes into
     * android.R.id.content of the host activity, and its back stack entry lets Back return to this
     * screen.
     */
    private fun showReviewPage() {
        registerUpdateCallback()
        activity?.supportFragmentManager?.beginTransaction()
                ?.add(android.R.id.content, ReviewAnchorFragment.newInstance(fromLogin, true), "ReviewAnchorFragment")
                ?.addToBackStack("ReviewAnchorFragment")
                ?.commit()

    }

    private fun registerUpdateCallback() {
        viewModel.submitApply(ApplyAnchorUploadCallback())
    }


    /**
     * A nested class, not an inner one, so it holds no reference to the fragment. Error codes
     * other than -42 produce no reaction.
     */
    class ApplyAnchorUploadCallback : UpdateCallback{

        override fun uploadFail(errorCode: Int) {
            // -42: the submitted text contains sensitive words
            if (errorCode == -42) {
                AndroidSchedulers.mainThread()
                ToastUtil.showToastRes(R.string.container_sensitive_words)
            }
        }

    }
}
