package com.dorvarex.live.admin.menu

/**
 * The admin menu's operations on one user of a channel; each answers through its callback.
 */
interface IMenuOperate {

    fun block(isBlock: Boolean, callback: Callback)

    fun kickOut(callback: Callback)

    fun addAdministrator(isAutoMode: Boolean, callback: Callback)

    interface Callback {
        fun onSuccess()

        fun onFail(code: Int, msg: String?)
    }
}
