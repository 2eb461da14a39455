package com.dorvarex.callme.login

/**
 * The phone number and country calling code of the last phone login.
 */
interface IPhoneCodeModel {
    fun setPhoneCode(phone: String, code: Int)
    fun savePhoneCode()
    fun clearPhoneCode()
    fun getLastPhone(): String?
    fun getCountryCode(): Int
}
