/*
 * Holds the current policy, agreement and terms URLs as mutable singleton state, starting with the
 * same values that onProduct sets. Each environment callback logs its name and overwrites all
 * three URLs. Only the agreement URL differs between environments: onTest and onDevelop use the
 * m-test host, and onProduct uses the m host.
 */
package com.dorvarex.callme.personal.impl

import com.dorvarex.callme.framework.setting.OnEnvChangeListener
import tv.athena.klog.api.KLog

object UrlProvider : OnEnvChangeListener {
    private var policyUrl: String = "http://www.site-a.example/article/policy"
    private var agreementUrl: String = "http://m.site-b.example/article/agreement"
    private var termsUrl: String = "http://www.site-a.example/article/Terms"

    /**
     * Each getter returns the value set by the most recent environment callback, or the initial
     * value if no callback has run.
     */
    fun getPolicyUrl() = policyUrl
    fun getAgreementUrl() = agreementUrl
    fun getTermsUrl() = termsUrl

    override fun onTest() {
        KLog.d("UrlProvider", "onTest")
        policyUrl = "http://www.site-a.example/article/policy"
        agreementUrl = "http://m-test.site-b.example/article/agreement"
        termsUrl = "http://www.site-a.example/article/Terms"
    }

    override fun onProduct() {
        KLog.d("UrlProvider", "onProduct")
        policyUrl = "http://www.site-a.example/article/policy"
        agreementUrl = "http://m.site-b.example/article/agreement"
        termsUrl = "http://www.site-a.example/article/Terms"
    }

    override fun onDevelop() {
        KLog.d("UrlProvider", "onDevelop")
        policyUrl = "http://www.site-a.example/article/policy"
        agreementUrl = "http://m-test.site-b.example/article/agreement"
        termsUrl = "http://www.site-a.example/article/Terms"
    }
}
