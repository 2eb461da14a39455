/*
 * Lets the user edit a billboard text of up to 500 characters and save it through
 * BillBoardViewModel. onViewCreated styles the edit box and wires the back and save buttons, with
 * save disabled at first. onActivityCreated gets the view model, observes the loaded content and
 * the save result, and then asks for the content. When content arrives, setupEditText fills the
 * box, shows the keyboard and starts a watcher that keeps the "n/500" counter current and enables
 * saving only while the text differs from what was loaded. Any save result shows a toast and
 * finishes the activity.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.gyf.immersionbar.ImmersionBar
import tv.athena.util.NetworkUtil
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

/**
 * @Description: The fragment of billboard editing
 */
class BillBoardFragment: BaseImmersionFragment() {

    companion object Factory {
        fun create() = BillBoardFragment()
    }

    /**
     * Each view is looked up on first use, so these may only be touched after onCreateView has
     * returned a view, or view!! throws; NONE mode skips locking.
     */
    private val title by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<CommonTitleView>(ResourceIds.Id2.title)
    }
    private val editTextView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<EditText>(ResourceIds.Id2.page_edit_text_et)
    }
    private val completeImageView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<ImageView>(ResourceIds.Id2.edit_text_completed_iv)
    }
    private val textCountView by lazy(LazyThreadSafetyMode.NONE) {
        view!!.findViewById<TextView>(ResourceIds.Id2.bottom_text_input_count)
    }
    /**
     * Assigned only at the end of onActivityCreated; the save click and the text watcher read it.
     */
    private lateinit var viewModel: BillBoardViewModel

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarColor(ResourceIds.ColorRes.white).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(ResourceIds.Layout2.commonresource_edit_text_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val layoutParams = editTextView.layoutParams
        // A fixed 328 dp height, converted to pixels for the current screen density.
        layoutParams.height = DisplayUtils.dpToPx(328f)
        editTextView.layoutParams = layoutParams
        editTextView.setBackgroundResource(ResourceIds.drawable.personal_edit_billboard_text_view_bg)
        // The 500-character cap matches the denominator in updateCountText, so changing one means
        // changing the other.
        editTextView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))

        title.setTitle(getString(ResourceIds.string.personal_billboard_title))
        title.setBackListener(object: CommonTitleView.BackListener {
            override fun onBackPress() {
                PersonalUtils.hideKeyboard(activity)
                activity?.finish()
            }
        })

        // Stays disabled until the watcher sees text that differs from the loaded content.
        completeImageView.isEnabled = false
        completeImageView.setOnClickListener {
            // showNetworkError toasts and returns true when offline, so saving is attempted only
            // with a network.
            if (!showNetworkError()) {
                viewModel.saveBBContent(editTextView.text.toString())
            }
        }
        // Warn right away when the page is opened without network
        showNetworkError()
    }

    /**
     * Returns true, after showing a toast, when no network is available; returns false otherwise
     * so the caller can go ahead.
     */
    private fun showNetworkError(): Boolean {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(ResourceIds.string.home_net_work_error_1)
            return true
        }
        return false
    }

    private fun setupEditText(text: String) {
        editTextView.apply {
            requestFocus()
            KeyboardUtils.showSoftInput(this)
            editTextView.setText(text)
            // Puts the cursor after the loaded text; for a 12-character billboard the selection is
            // 12.
            editTextView.setSelection(text.length)
            editTextView.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val text = s?.toString() ?: ""
                    updateCountText(text)
                    // Typing the text back to exactly the loaded value disables the check mark
                    // again.
                    completeImageView.isEnabled = text != viewModel.billboardContent.value
                }
            })
        }
        textCountView.visibility = View.VISIBLE
        updateCountText(text)
    }

    private fun updateCountText(text: String) {
        // For the text "hello" this shows "5/500".
        textCountView.text = String.format("%s/500", text.length)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        // This local shadows the property, which is set at the end; LiveData delivers to these
        // observers only once the fragment is at least started, and by then the property is
        // assigned.
        val viewModel = ViewModelProviders.of(this).get(BillBoardViewModel::class.java)
        viewModel.billboardContent.observe(this, Observer { billboard ->
            if (billboard != null) {
                setupEditText(billboard)
            } else {
                ToastUtil.showToast("Get your billboard failed, please enter again.")
            }
        })

        viewModel.saveResult.observe(this, Observer { ret ->
            val toastMessage = if (ret == true) {
                getString(ResourceIds.string.billboard_content_saved_toast)
            } else {
                getString(ResourceIds.string.billboard_content_not_saved_toast)
            }
            ToastUtil.showToast(toastMessage)
            // The page closes after both success and failure.
            activity?.finish()
        })
        viewModel.requestBBContent()

        this.viewModel = viewModel
    }
}
