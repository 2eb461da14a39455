/*
 * Declares URL provider registration, lookups for the privacy, agreement and terms web pages, and
 * photo upload with an opt-in replaceHost flag.
 */
package com.dorvarex.callme.personal.api

interface IPersonalService {

    fun addUrlProvider()

    /**
     * web页面的隐私政策协议
     */
    fun getPrivacyPolicyUrl(): String

    /**
     * web页面的用户协议
     */
    fun getUserAgreementUrl(): String

    /**
     * Web页面的用户条款
     */
    fun getUserTermsUrl(): String

    fun uploadPhoto(srcPath: String, callback: UploadPhotoCallback, replaceHost: Boolean = false)
}
