/*
 * Lets the user change their nickname on an edit page whose layout is shared with the signature
 * page. Setup pre-fills the field from the activity-scoped PersonalViewModel, and text changes
 * then enable or disable the completion button. A tap on the button sends a partial UserInfo
 * through updateUserInfo. Success shows up when updatedUserProfile emits while the submitting flag
 * is set, and that closes the page; a failure comes back through UpdateCallback and ends the
 * loading state.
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
import tv.athena.util.NetworkUtil
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

class EditNickNameFragment(fixPlaceToStatusBarProblem: Boolean = false): BaseEditFragment(), TextWatcher {

    private lateinit var viewModel: PersonalViewModel
    /**
     * These views are looked up in the fragment's current root view on each read, so they may
     * only be read while the fragment has a view.
     */
    private val title
        get() = view!!.findViewById<CommonTitleView>(ResourceIds.id.title)
    private val page_edit_signature_et
        get() = view!!.findViewById<EditText>(ResourceIds.id.page_edit_text_et)
    private val edit_signature_completed_iv
        get() = view!!.findViewById<ImageView>(ResourceIds.id.edit_text_completed_iv)

    /**
     * Set when an update is sent and cleared only in observeViewModel, so the observer ignores
     * values that arrive while nothing is being submitted, such as the current value LiveData
     * hands a new observer.
     */
    private var submitting = false
    /**
     * Starts true and becomes false the first time afterTextChanged sees non-blank text. It is
     * never set back to true, so the click handler also checks the current text.
     */
    private var textEmpty: Boolean = true

    init {
        // Hands the constructor flag to the base class at construction time, before any view
        // exists.
        setEditing(fixPlaceToStatusBarProblem)
    }

    companion object Factory {
        fun create(fixPlaceToStatusBarProblem: Boolean): EditNickNameFragment {
            return EditNickNameFragment(fixPlaceToStatusBarProblem)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.layout.commonresource_edit_text_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
    }

    private fun setupViews() {
        // The shared layout's field is switched to wrap its content. Assigning layoutParams back,
        // rather than only changing them, makes the view request a new layout.
        page_edit_signature_et.layoutParams = page_edit_signature_et.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        page_edit_signature_et.hint = getString(ResourceIds.string.edit_nickname_title)
        // Caps the nickname at 10 characters; afterTextChanged shows the max-length tip once the
        // text reaches that length.
        page_edit_signature_et.filters = arrayOf(InputFilter.LengthFilter(10))

        // Must run first because it assigns viewModel, which is read below. With no activity
        // attached, viewModel stays unset and that read throws.
        observeViewModel()
        // 当前处于编辑层，TitleView做一下状态栏沉浸
        if (isEditing())
            title.applyStatusBarMargin()
        title.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                Logger.info("EditNickNameFragment", "edit_nickname_back")
                PersonalUtils.hideKeyboard(activity)
                activity?.onBackPressed()
            }
        })

        // A profile from an earlier successful update wins over the loaded one. If both are null,
        // the field starts empty.
        val originProfile = viewModel.updatedUserProfile.value ?: viewModel.userProfile.value
        page_edit_signature_et.setText(originProfile?.nickname)
        page_edit_signature_et.requestFocus()
        // The field is captured once so the delayed runnable does not look it up through view,
        // which is null if the view is destroyed within the 300 ms delay.
        val editText = page_edit_signature_et
        editText.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showSoftInput(editText)
            }
        }, 300)
        edit_signature_completed_iv.setOnClickListener {
            // Both checks are needed because textEmpty never returns to true. If the user types
            // and then clears the field, textEmpty stays false, and the blank test catches that
            // case.
            if (!textEmpty && page_edit_signature_et.text.toString().isNotBlank()) {
                Logger.info("EditNickNameFragment", "edit_nickname_completed")

                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(ResourceIds.string.home_net_work_error_1)
                    return@setOnClickListener
                }
                // Only the nickname is filled in. Skills is set to null explicitly, and every
                // other field keeps the value UserInfo's constructor gives it.
                val updateUserInfo = UserInfo().apply {
                    nickname = page_edit_signature_et.text.toString()
                    skills = null
                }
                // Set before the request so the observer closes the page once updatedUserProfile
                // emits. On failure it stays set, and only the loading state is hidden.
                submitting = true
                showLoading()
                viewModel.updateUserInfo(updateUserInfo, object : UpdateCallback {
                    override fun uploadFail(errorCode: Int) {
                        Logger.e("EditNickNameFragment", "edit_nickname_completed fail: $errorCode")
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
        // Attached after setText, so the pre-filled nickname does not fire afterTextChanged. With
        // an existing name such as Amy, the button stays disabled until the user edits; typing s
        // gives Amys and enables it.
        page_edit_signature_et.addTextChangedListener(this)
        edit_signature_completed_iv.isEnabled = false
        title.setTitle(getString(ResourceIds.string.nickname))
    }

    private fun observeViewModel() {
        submitting = false
        activity?.let {
            viewModel = ViewModelProviders.of(it)[PersonalViewModel::class.java].apply {
                updatedUserProfile.observe(this@EditNickNameFragment, Observer<UserInfo> {
                    Logger.info("EditNickNameFragment", "updateUserInfoData success")
                    if (submitting)
                        closePage()
                })
            }
        }
    }

    /**
     * Recomputes the button state from the whole text on every change. Blank text disables the
     * button; any other text enables it and clears textEmpty. Because of the 10-character filter,
     * typing the tenth character shows the max-length tip.
     */
    override fun afterTextChanged(s: Editable?) {
        if (page_edit_signature_et.text.toString().isBlank()) {
            edit_signature_completed_iv.isEnabled = false
        } else {
            edit_signature_completed_iv.isEnabled = true
            if (page_edit_signature_et.text.toString().length >= 10) {
                ToastUtil.showToast(ResourceIds.string.nickname_maxlength_tip)
            }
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
