/*
 * Lets the user change their signature on the edit page layout shared with the nickname page.
 * Setup reads the activity-scoped PersonalViewModel to pre-fill the field, and the text watcher
 * enables the completion button. A tap sends a UserInfo carrying the signature through
 * updateUserInfo. Success is seen when updatedUserProfile emits while the submitting flag is set,
 * which closes the page; a failure comes back through UpdateCallback. Unlike the nickname page,
 * the field's height and length are left as the layout defines them.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.utils.PersonalUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.LazyThreadSafetyMode.NONE
import tv.athena.util.NetworkUtil
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

class EditSignatureFragment(fixPlaceToStatusBarProblem: Boolean = false): BaseEditFragment(), TextWatcher {

    private lateinit var viewModel	: PersonalViewModel
    /**
     * Each view is found on first read and then cached by the lazy delegate without locking. Later
     * reads return that same instance even without a current view, so the first read must happen
     * while the view exists.
     */
    private val title by lazy(NONE) {
        view!!.findViewById<CommonTitleView>(ResourceIds.id.title)
    }
    private val page_edit_signature_et by lazy(NONE) {
        view!!.findViewById<EditText>(ResourceIds.id.page_edit_text_et)
    }
    private val edit_signature_completed_iv by lazy(NONE) {
        view!!.findViewById<ImageView>(ResourceIds.id.edit_text_completed_iv)
    }
    /**
     * Set when an update is sent and cleared only in observeViewModel, so the observer ignores
     * values delivered while nothing is being submitted, such as the current value LiveData hands
     * a new observer.
     */
    private var submitting = false
    /**
     * Becomes false the first time non-blank text is seen and is never reset, so the click handler
     * checks the current text as well.
     */
    private var textEmpty: Boolean = true

    init {
        setEditing(fixPlaceToStatusBarProblem)
    }

    companion object Factory {
        fun create(fixPlaceToStatusBarProblem: Boolean): EditSignatureFragment {
            return EditSignatureFragment(fixPlaceToStatusBarProblem)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.layout.commonresource_edit_text_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {

        // Runs first because it assigns viewModel, which is read below. With no activity attached,
        // viewModel stays unset and that read throws.
        observeViewModel()
        // 当前处于编辑层，TitleView做一下状态栏沉浸
        if (isEditing())
            title.applyStatusBarMargin()
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger.info("EditSignatureFragment", "edit_signature_back")
                PersonalUtils.hideKeyboard(activity)
                activity?.onBackPressed()
            }
        })
        // A profile from an earlier successful update wins over the loaded one. With neither
        // present, the field starts empty.
        val originProfile = viewModel.updatedUserProfile.value ?: viewModel.userProfile.value
        page_edit_signature_et.setText(originProfile?.signature)
        page_edit_signature_et.requestFocus()
        // The keyboard is shown 300 ms later. By then the lazy field is already cached, so the
        // runnable does not touch view.
        page_edit_signature_et.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(page_edit_signature_et)
            }
        }, 300)
        edit_signature_completed_iv.setOnClickListener {
            if (!textEmpty && page_edit_signature_et.text.toString().isNotBlank()) {
                Logger.info("EditSignatureFragment", "edit_signature_completed")

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(ResourceIds.string.home_net_work_error_1)
                    return@setOnClickListener
                }
                // Only the signature is filled in. Skills is set to null, and other fields keep
                // UserInfo's defaults.
                val updateUserInfo = UserInfo().apply {
                    signature = page_edit_signature_et.text.toString()
                    skills = null
                }
                // Marks an update as in flight so the observer closes the page when
                // updatedUserProfile emits. A failure leaves the flag set.
                submitting = true
                showLoading()
                viewModel.updateUserInfo(updateUserInfo, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        Logger.e("EditSignatureFragment", "edit_signature_completed fail: $errorCode")
                        // Failures are always logged and end the loading state. Code -42
                        // additionally shows a toast.
                        if (errorCode == -42) {
                            AndroidSchedulers.mainThread().run {
                                ToastUtil.showToast(ResourceIds.string.container_sensitive_words)
                            }
                        }
                        hideLoading()
                    }
                })
            }
        }
        // Attached after setText, so the pre-filled signature leaves the button disabled until the
        // user edits. For example, appending one character to an existing signature enables the
        // button and clears textEmpty.
        page_edit_signature_et.addTextChangedListener(this)
        edit_signature_completed_iv.isEnabled = false
        title.setTitle(getString(ResourceIds.string.signature))
    }

    private fun observeViewModel() {
        submitting = false
        activity?.let {
            viewModel = ViewModelProviders.of(it)[PersonalViewModel::class.java].apply {
                updatedUserProfile.observe(this@EditSignatureFragment, Observer<UserInfo> {
                    Logger.info("EditSignatureFragment", "updateUserInfoData success")
                    if (submitting)
                        closePage()
                })
            }
        }
    }

    /**
     * Text that is blank or whitespace only disables the button, and any other text enables it.
     * Unlike the nickname page, there is no length tip.
     */
    override fun afterTextChanged(s: Editable?) {
        if (page_edit_signature_et.text.toString().isBlank()) {
            edit_signature_completed_iv.isEnabled = false
        } else {
            edit_signature_completed_iv.isEnabled = true
            textEmpty = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
