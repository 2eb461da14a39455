/*
 * Contract for configuring the update library and for starting manual or automatic update checks
 * from an activity.
 */
package com.dorvarex.callme.update

import android.app.Activity

interface IUpdateService {

    fun init(updateParams: UpdateParams)

    fun init()
    fun setTest(isTest: Boolean)
    fun checkUpdateNormal(activity: Activity?)
    fun checkUpdateAuto(activity: Activity?)
}
