/*
 * Shows the third-party login screen, where one button starts a Google login through the
 * activity-scoped LoginViewModel and a loading indicator stays up until googleLoginStatus emits.
 * The view model must be fetched in onViewCreated before observers and click handlers use it. The
 * privacy notice is a SpannableString with up to two underlined clickable words, each opening a
 * web page through IWebViewService. The fragment subscribes to SlyDispatcher in onCreate and
 * unsubscribes in onDestroy.
 */
package com.dorvarex.callme.login.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.viewmodel.LoginViewModel
import com.dorvarex.callme.webview.api.IWebViewService
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.login_thirdparty_fragment.*
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.platform.components.AeFragmentActivity

class ThirdLoginFragment : BaseFragment() {

    private lateinit var mViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SlyDispatcher.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_thirdparty_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity means every fragment in that activity gets the same
        // LoginViewModel and login state; the !! throws if the fragment is not attached.
        mViewModel = ViewModelProviders.of(activity!!).get(LoginViewModel::class.java)
        observeViewModel()
        setupViews()
    }

    private fun observeViewModel() {
        // Any Google login result, success or failure, hides the loading indicator.
        mViewModel.googleLoginStatus.observe(this@ThirdLoginFragment, Observer {
            hideLoading()
        })
    }

    private fun setupViews() {
        ImmersionBar.with(this).apply {
            transparentStatusBar()
            init()
            init()
        }
        // getIntExtra returns the default 1 when the extra is missing, so a missing extra hides
        // the close button the same way an explicit 1 does; any other value leaves it visible.
        if (activity?.intent?.getIntExtra("from_where_to_login", 1) == 1) {
            close.visibility = View.GONE
        }
        gp_login.setOnClickListener {
            showLoading()
            // Builds a one-field JSON string; if no IHiido service is found, the safe call gives
            // null and Kotlin string concatenation writes the text null, giving {"hdid":"null"}.
            val clientInfo = "{\"hdid\":\"" + AxisHub.getService(IHiido::class.java)?.getHdid() +"\"}"
            // Throws if the host activity is not an AeFragmentActivity.
            mViewModel.loginGoogle(aeActivity!!, clientInfo)
        }
        close.setOnClickListener {
            aeActivity?.finish()
        }
        // Both config flags must be true to pick the h5pay wording of the notice; otherwise the
        // plain privacy wording is used.
        val hasKeyStoreH5Login = AppConfig2.isSyncEnabled() && AppConfig2.isVerbose()
        val privacyTips =
            if (hasKeyStoreH5Login) context?.resources?.getString(R.string.login_main_privacy_policy_guest_h5pay) else context?.resources?.getString(
                R.string.login_main_privacy_policy
            )
        val privacyThe = context?.resources?.getString(R.string.login_main_tip)
        val h5pay = context?.resources?.getString(R.string.login_main_h5_tip)
        if (!TextUtils.isEmpty(privacyTips)) {
            val spannableString = SpannableString(privacyTips!!)
            val needColorWord = privacyThe
            // indexOf finds only the first match, so only that occurrence becomes a link. For
            // example, in "Read the Privacy Policy" the word "Privacy Policy" starts at 9, and the
            // span covers 9 up to 23.
            val index = privacyTips.indexOf(needColorWord!!)
            if (!TextUtils.isEmpty(privacyThe) && index >= 0) {
                //设置可点击字体
                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        Logger2.info(TAG, "ClickableSpan onClick gotoPrivacyPage")
                        openPrivacyPolicy()
                    }
                }, index, index + needColorWord.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            val h5Index = privacyTips.indexOf(h5pay!!)
            // Needs a match at any position; -1 means the text lacks this word and no
            // link is added.
            if (!TextUtils.isEmpty(h5pay) && h5Index >= 0) {
                spannableString.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        Logger2.info(TAG, "ClickableSpan onClick gotoH5PayPrivacyPage")
                        openH5PayPrivacy()
                    }
                }, h5Index, h5Index + h5pay.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            //开始响应点击事件
            tv_privacy_policy.movementMethod = LinkMovementMethod.getInstance()
            // ClickableSpan.onClick fires only because LinkMovementMethod was set above. The text
            // is replaced only when privacyTips is non-empty; otherwise the layout's own text
            // stays.
            tv_privacy_policy.text = spannableString
        }
    }

    /**
     * Returns null when the host is some other activity, so the close click then does nothing.
     */
    private val aeActivity: AeFragmentActivity?
        get() = activity as? AeFragmentActivity

    fun openH5PayPrivacy() {
        // Does nothing once the fragment is detached, or when no web view service is registered.
        val ac = activity ?: return
        val webViewService = AxisHub.getService(IWebViewService::class.java)
        webViewService?.toJSSupportedWebView(ac, "https://pages.example/et/topic?pageId=5eb3cf23bdd0e9b4cf5dd157")
    }

    fun openPrivacyPolicy() {
        // Same guards as openH5PayPrivacy; only the page opened differs.
        val ac = activity ?: return
        val webViewService = AxisHub.getService(IWebViewService::class.java)
        webViewService?.toJSSupportedWebView(ac, "https://pages.example/et/topic?pageId=5e09f41dbdd0e96a0db1680c")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe in onCreate, so the dispatcher does not keep this fragment
        // after destruction.
        SlyDispatcher.unsubscribe(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "LoginMainFragment"
    }
}
