/*
 * Runs a login screen where the user signs in with a phone number and an SMS code, inside a host
 * activity that shares one LoginViewModel with other fragments. onViewCreated wires the views,
 * then observes the view model: the code request reports back through loginState, and only a
 * successful report starts the countdown. The countdown callbacks keep the request button disabled
 * and relabelled while it runs. Two text watchers re-enable the buttons as the phone number and
 * code become valid. The login button hands both fields to the view model and shows a loading
 * dialog until loginSuccess emits.
 */
package com.dorvarex.callme.login.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dorvarex.callme.commonresource.widget.KeyboardScrollView
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.CountDownTask
import com.dorvarex.callme.framework.util.CountryUtil
import com.dorvarex.callme.framework.widget.dialog.CommonDialog
import com.dorvarex.callme.framework.widget.dialog.LoadingDialog
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.AnchorLoginActivity
import com.dorvarex.callme.login.activity.CountrySelectActivity
import com.dorvarex.callme.login.api.IThirdLoginState
import com.dorvarex.callme.login.dialog.LoginTipDialog
import com.dorvarex.callme.login.snackbar.LoginSnackBarManager
import com.dorvarex.callme.login.util.CountryHelper
import com.dorvarex.callme.login.util.InputValidator
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.simpleui.util.SpannableUtil

import tv.athena.core.axis.AxisHub
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.util.AppContext
import tv.athena.util.toast.ToastUtil
import tv.athena.util.NetworkUtil
import tv.athena.util.taskexecutor.TaskBuilder

/**
 * Acts as both the listener for the scroll view's soft keyboard and the callback target for its
 * own countdown task.
 */
class LoginPhoneFragment : BaseFragment(), KeyboardScrollView.OnSoftInputChangedListener, CountDownTask.Callback {
    private lateinit var viewModel: LoginViewModel
    /**
     * Created on first use with 60 and 1000, and registers this fragment so countDownStart,
     * countDown and countDownFinish reach it.
     */
    private val countDownTask: CountDownTask by lazy {
        CountDownTask(60, 1000).setCallback(this)
    }
    /**
     * Both colors are filled in by setupPrivacyPolicy and later read with !! by the text watchers
     * and requestSmsCode, so that setup must run before any of those.
     */
    private var blackTextColor: Int? = null
    private var errorTextColor: Int? = null

    private val snackBarManager by lazy {
        LoginSnackBarManager(context!!, requireView().findViewById<EditText>(R.id.et_sms) as View)
    }
    private val loginTipDialog by lazy {
        LoginTipDialog()
    }
    /**
     * A third-party login state object whose return action switches the host activity to the
     * "login_main_fragment" screen; it assumes the host is an AnchorLoginActivity.
     */
    private val dialogBackState by lazy {
        object : IThirdLoginState {
            override fun onReturnClick() {
                (activity as AnchorLoginActivity).showFragment("login_main_fragment")
            }

            /**
             * Type 2 starts Facebook login and type 3 starts Google login; any other type does
             * nothing.
             */
            override fun clickItem(type: Int) {
                if (type == 2) {
                    viewModel.loginFacebook(getAeActivity()!!)
                } else if (type == 3) {
                    val hdid = AxisHub.getService(IHiido::class.java)?.getHdid()
                    // The device id is wrapped in a one-field JSON object, e.g. hdid abc gives
                    // {"hdid":"abc"}.
                    val data = "{\"hdid\":\"${hdid}\"}"
                    viewModel.loginGoogle(getAeActivity()!!, data)
                }
            }

            override fun getTitleDialog(): String = activity?.resources?.getString(R.string.login_dialog_back_title)!!
            override fun getContentDialog(): String = activity?.resources?.getString(R.string.login_dialog_back_content)!!

            override fun getBottomStyle() = 1
        }
    }

    /**
     * Built on first use in showLoadingDialog and reused afterwards.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * The privacy line is shown only while the keyboard height is 0, so it is hidden whenever the
     * soft keyboard is open.
     */
    override fun onSoftInputChanged(height: Int) {
        requireView().findViewById<LinearLayout>(R.id.ll_privacy_policy).visibility = if (height == 0) View.VISIBLE else View.GONE
    }

    companion object {
        private val logTag = LoginPhoneFragment::class.java.simpleName
        /**
         * Read once from the application context when the class loads, then filled with the
         * remaining seconds in countDown.
         */
        private val countDownTemplate =
            AppContext.getContext().resources.getString(R.string.login_phone_countdown)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_phone_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //view 为公共宿主ViewModel
        viewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        // Order matters: setupPrivacyPolicy sets the text colors that the watchers added in
        // observeViewModel read with !!.
        setupPrivacyPolicy()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * Draws the linked part of the privacy text underlined and in a translucent black; taps are
     * handled by the TextView's own click listener.
     */
    private class PrivacyPolicySpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint?) {
            ds?.apply {
                isUnderlineText = true
                color = Color.parseColor("#4C000000")
            }
        }

        override fun onClick(widget: View) {
        }

    }

    /**
     * Besides the privacy text, this loads the two text colors and puts focus on the phone field.
     */
    private fun setupPrivacyPolicy() {
        blackTextColor = ContextCompat.getColor(activity!!, R.color.login_text_black1A1A1A)
        errorTextColor = ContextCompat.getColor(activity!!, R.color.login_input_error_color)
        val create = context?.resources?.getString(R.string.login_main_tip)
        val textPrivacyPolicy = requireView().findViewById<TextView>(R.id.tv_privacy_policy)
        val privacyPolicyText = textPrivacyPolicy.text as String
        // The link is built only when both the full text and the tip text are non-empty and the
        // tip occurs in the full text; otherwise the plain text stays.
        if (!TextUtils.isEmpty(privacyPolicyText) && !TextUtils.isEmpty(create)) {
            val indexOf = privacyPolicyText.indexOf(create!!)
            if (-1 != indexOf) {
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).movementMethod = LinkMovementMethod.getInstance()
                // The new text is the part before the tip followed by the tip with the span, e.g.
                // "Read our Terms" with tip "Terms" becomes "Read our " plus a styled "Terms".
                requireView().findViewById<TextView>(R.id.tv_privacy_policy).text =
                        SpannableUtil.newInstance().append(privacyPolicyText.substring(0, indexOf))
                                .append(create, PrivacyPolicySpan())
                                .build()
                // A tap anywhere on the TextView opens the privacy page in the JS-capable web
                // view, if that service is registered.
                requireView().findViewById<TextView>(R.id.tv_privacy_policy)
                    .setOnClickListener {
                        activity?.let { activity ->
                            AxisHub.getService(IWebViewService::class.java)?.toJSSupportedWebView(
                                activity, "https://privacy.example/et/topic?pageId=5e09f41dbdd0e96a0db1680c"
                            )
                        }
                    }
            }
        }
        requireView().findViewById<EditText>(R.id.et_phone).requestFocus()
    }

    private fun observeViewModel() {
        // LiveData gives its current value to a new observer, so the flag is reset to null after
        // use; without that, the "didn't receive code" link would reappear each time the view is
        // created again.
        viewModel.smsFailed.observe(this, Observer<Any> {
            if (it is Boolean && it) {
                requireView().findViewById<TextView>(R.id.txv_didnt_receive_code).visibility = View.VISIBLE
                viewModel.smsFailed.value = null
            }
        })

        // A saved country code of -1 or 0 counts as none saved, so the default is derived from the
        // device country instead.
        val countryCode = viewModel.getCountryCode()
        val lastNumber = viewModel.getLastPhoneNumber()
        if (-1 != countryCode && 0 != countryCode) {
            // For example, a saved code 86 shows "+86" and sets loginType to 86.
            requireView().findViewById<TextView>(R.id.tv_regioncode).text = String.format("+%d", countryCode)
            viewModel.loginType = countryCode
            CountryHelper.findCountryByNumberCode(countryCode.toString())
        } else { // 显示默认的国家码
            // If the country list is already loaded it is searched now; otherwise it loads on a
            // background thread and the label is set on the main thread.
            if (CountryHelper.hasCountries()) {
                CountryHelper.findCountryByCode(CountryUtil.getCountryCode())?.let { info ->
                    requireView().findViewById<TextView>(R.id.tv_regioncode).text = String.format("+%s", info.numberCode)
                    viewModel.loginType = info.numberCode.toInt()
                }
            } else {
                TaskBuilder<Boolean> { CountryHelper.loadCountries() }
                        .runOn(TaskBuilder.BACKGROUND).callbackOn(TaskBuilder.MAIN)
                        .onResult { _ ->
                            if (CountryHelper.hasCountries()) {
                                CountryHelper.findCountryByCode(CountryUtil.getCountryCode())?.let { info ->
                                    view?.findViewById<TextView>(R.id.tv_regioncode)?.let {
                                        it.text = String.format("+%s", info.numberCode)
                                    }
                                    viewModel.loginType = info.numberCode.toInt()
                                }
                            }
                        }.execute()
            }
        }

        //显示上一次手机号等信息
        if (lastNumber != null && InputValidator.isValidPhone(lastNumber)) {
            // A saved number that passes validation is filled in, focus moves to the code field
            // and the request button is enabled at once.
            requireView().findViewById<EditText>(R.id.et_phone).setText(lastNumber)
            requireView().findViewById<EditText>(R.id.et_sms).requestFocus()
            updateSmsButton(true)
        }
        // The countdown starts only when a code request reports success; the state is then cleared
        // so it isn't replayed to a later observer.
        viewModel.loginState.observe(this, Observer<LoginViewModel.SendCodeState> {
            if (it != null) {
                if (it.success) {
                    countDownTask.reset().start()
                }
                viewModel.loginState.value = null //clear state
            }
        })
        // Any emitted value, true or false, closes the loading dialog.
        viewModel.loginSuccess.observe(this, Observer<Boolean> {
            loadingDialog?.dismiss()
        })

        // An empty phone field disables the request button and any text enables it, though
        // updateSmsButton keeps it disabled while the countdown runs.
        requireView().findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    updateSmsButton(false)
                } else {
                    updateSmsButton(true)
                }
                // Resets the error color that requestSmsCode sets for an invalid number.
                requireView().findViewById<EditText>(R.id.et_phone).setTextColor(blackTextColor!!)
                updateLoginButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateLoginButton()
                requireView().findViewById<EditText>(R.id.et_sms).setTextColor(blackTextColor!!)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * The login button is enabled only when both the phone and the SMS code pass InputValidator,
     * and is re-evaluated on every edit of either field.
     */
    fun updateLoginButton() {
        requireView().findViewById<TextView>(R.id.btn_login)?.isEnabled =
            isInputValid(
                requireView().findViewById<EditText>(R.id.et_phone).text.toString(),
                requireView().findViewById<EditText>(R.id.et_sms).text.toString()
            )
    }

    private fun isInputValid(mobile: String, smsCode: String): Boolean {
        return InputValidator.isValidPhone(mobile) && InputValidator.isValidSmsCode(smsCode)
    }

    private fun setupClickListeners() {
        // Scrolling is turned off and the scroll view is used only to report keyboard height
        // changes to onSoftInputChanged.
        requireView().findViewById<KeyboardScrollView>(R.id.loginScrollView).scrollingEnabled = false
        requireView().findViewById<KeyboardScrollView>(R.id.loginScrollView).setOnSoftInputChangedListener(this)
        // With no network a toast is shown and no request is made.
        requireView().findViewById<TextView>(R.id.btn_request_sms).setOnClickListener {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.login_network_error)
            } else {
                requestSmsCode()
            }
        }
        // The loading dialog is shown right after the verify call and stays until loginSuccess
        // emits.
        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
            viewModel.verifyCode(
                requireView().findViewById<EditText>(R.id.et_phone).text.toString(),
                requireView().findViewById<EditText>(R.id.et_sms).text.toString()
            )
            showLoadingDialog()
        }

        requireView().findViewById<TextView>(R.id.tv_regioncode).setOnClickListener {
            openCountrySelect()
        }

        requireView().findViewById<TextView>(R.id.txv_didnt_receive_code).setOnClickListener {
            showDidntReceiveCodeDialog()
        }
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) loadingDialog =
                LoadingDialog.Builder().canceledOnTouchOutside(false).build()
        loadingDialog!!.show(this)
    }

    private fun openCountrySelect() {
        // Started on the activity with request code 1001, the same code that onActivityResult
        // checks.
        activity?.startActivityForResult(Intent(activity, CountrySelectActivity::class.java), 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1001 that carries data updates the country code.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                val code = it.getString("KEY_REGION_CODE")
                it.getString("KEY_COUNTRY_NAME")
                // The region code string is parsed to an int, e.g. "44" sets loginType to 44 and
                // the label to "+44"; a missing or non-numeric code throws.
                viewModel.loginType = code!!.toInt()
                requireView().findViewById<TextView>(R.id.tv_regioncode).text = String.format("+%s", viewModel.loginType)
            }
        }
    }

    /**
     * Returns the host as an AeFragmentActivity, or null when the host is any other activity type.
     */
    private fun getAeActivity() =
        if (activity is AeFragmentActivity) activity as AeFragmentActivity else null

    private fun requestSmsCode() {
        // Logs and returns when the view or phone field isn't there.
        if (view?.findViewById<EditText>(R.id.et_phone) == null) {
            tv.athena.klog.api.KLog.i(logTag, "et_phone==null")
            return
        }
        // An invalid number only turns the phone text red; no request is sent and no countdown
        // starts.
        if (!InputValidator.isValidPhone(requireView().findViewById<EditText>(R.id.et_phone).text.toString())) {
            requireView().findViewById<EditText>(R.id.et_phone)
                .setTextColor(errorTextColor!!)
            return
        }
        viewModel.phoneNumber = requireView().findViewById<EditText>(R.id.et_phone).text.toString()
        // The countdown is not started here; it waits for loginState to report success.
        viewModel.requestVerificationCode(requireView().findViewById<EditText>(R.id.et_phone).text.toString())
        // Hides the "didn't receive code" link for the new request; smsFailed or the countdown can
        // show it again.
        requireView().findViewById<TextView>(R.id.txv_didnt_receive_code).visibility = View.GONE
    }

    /**
     * The positive button sends feedback made of a fixed text prefix followed by the typed phone
     * number, shows a toast and hides the link; the negative button only closes the dialog.
     */
    private fun showDidntReceiveCodeDialog() {
        CommonDialog(activity).apply {
            setTitle(getString(R.string.dialog_title)).setContent(getString(R.string.login_didnt_receive_code_tips))
            setNegative(getString(R.string.live_notice_close)).setPositive(getString(R.string.feedback_title))
            setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                override fun onPositiveClick() {
                    AxisHub.getService(IFeedbackLogService::class.java)?.feedback(
                        "收不到验证码" + requireView().findViewById<EditText>(R.id.et_phone).text)
                    ToastUtil.show(R.string.login_didnt_receive_code_sent)
                    requireView().findViewById<TextView>(R.id.txv_didnt_receive_code).visibility = View.GONE
                    dismiss()
                }

                override fun onNegativeClick() {
                    dismiss()
                }
            })
        }.show()
    }

    private fun updateSmsButton(enable: Boolean) {
        val btn = requireView().findViewById<TextView>(R.id.btn_request_sms)
        // While the countdown runs the button stays disabled whatever enable says, so typing can't
        // allow a second request mid-countdown.
        if (countDownTask.isRunning()) {
            btn.isEnabled = false
        } else {
            btn.isEnabled = enable
        }
    }

    /**
     * Does nothing past logging unless the fragment is visible; otherwise it disables the request
     * button and moves focus to the code field.
     */
    override fun countDownStart(tag: String?) {
        tv.athena.klog.api.KLog.i(logTag, "countDownStart tag is: $tag")
        if (!isVisible) return
        updateSmsButton(false)
        requireView().findViewById<EditText>(R.id.et_sms).requestFocus()
    }

    /**
     * Shows the remaining seconds on the request button, and does nothing while the fragment isn't
     * visible.
     */
    override fun countDown(sec: Int, tag: String?) {
        tv.athena.klog.api.KLog.i(logTag, "countDown tag is: $tag and sec is: $sec")
        if (!isVisible) return
        try {
            requireView().findViewById<TextView>(R.id.btn_request_sms).text = String.format(countDownTemplate, sec)
            // Halfway through, at sec 30, the "didn't receive code" link appears, but only if the
            // login button is still disabled, i.e. no valid code has been typed.
            if (sec == 30 && !requireView().findViewById<TextView>(R.id.btn_login).isEnabled) {
                requireView().findViewById<TextView>(R.id.txv_didnt_receive_code).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.e(logTag, "set sms error", e)
        }
    }

    /**
     * Checks only that the view exists, not visibility, so the button is re-enabled and labelled
     * for resending even when the fragment is hidden.
     */
    override fun countDownFinish(tag: String?) {
        tv.athena.klog.api.KLog.i(logTag, "countDownFinish tag is: $tag")
        if (view == null) return
        updateSmsButton(true)
        requireView().findViewById<TextView>(R.id.btn_request_sms).text = getString(R.string.login_resend)
    }

    /**
     * Detaches this fragment as the callback first, then stops the task.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTask.clearCallback()
        countDownTask.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
