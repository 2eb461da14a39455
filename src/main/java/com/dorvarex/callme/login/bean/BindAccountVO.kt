package com.dorvarex.callme.login.bean

/**
 * The answer of callme_ordinary_user.isBindAccount: whether the account is bound to a third-party
 * login.
 */
data class BindAccountVO(val bind: Boolean?)
