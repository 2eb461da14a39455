/*
 * Inflates the anchor login's first screen and makes its phone login button ask the host
 * AnchorLoginActivity to switch to the fragment registered under FRAGMENT_TAG_PHONE.
 */
package com.dorvarex.callme.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.activity.AnchorLoginActivity

/**
 * The first screen of the anchor login: the phone login button opens the phone login screen.
 */
class LoginMainFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as? cast yields null when the host is not an AnchorLoginActivity or the fragment is
        // detached, so the tap then does nothing instead of throwing.
        view.findViewById<View>(R.id.btn_phone_login).setOnClickListener {
            (activity as? AnchorLoginActivity)?.showFragment(AnchorLoginActivity.FRAGMENT_TAG_PHONE)
        }
    }
}
