/*
 * Provides the UDB cookie operations as a registered service by passing each call to a single
 * UbdCookieViewModel. That view model is created lazily on first use and kept for the life of this
 * object.
 */
package com.dorvarex.callme.login.model

import com.dorvarex.callme.login.IUdbCooieService
import com.dorvarex.callme.login.viewmodel.UbdCookieViewModel
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUdbCooieService::class)
class UdbCookieServiceImpl : IUdbCooieService {
    private var viewModel: UbdCookieViewModel? = null

    override fun hasUdbCookie(): Boolean {
        ensureViewModel()
        return viewModel!!.hasUdbCookie()
    }

    override fun initUdbCookie() {
        ensureViewModel()
        viewModel?.startUdbLogin()
    }

    override fun saveUdbCookieToDomain(url: String): Boolean {
        ensureViewModel()
        return viewModel!!.saveUdbCookieToDomain(url)
    }

    /**
     * Every public method calls this first, so the non-null assertions that follow it hold.
     */
    private fun ensureViewModel() {
        if (viewModel == null) {
            viewModel = UbdCookieViewModel()
        }
    }
}
