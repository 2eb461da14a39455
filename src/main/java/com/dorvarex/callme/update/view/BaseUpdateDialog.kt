/*
 * Base DialogFragment whose show and dismiss tolerate saved instance state, committing and
 * dismissing with state loss allowed instead of throwing.
 */
package com.dorvarex.callme.update.view

import android.app.DialogFragment
import android.app.FragmentManager

abstract class BaseUpdateDialog : DialogFragment(){

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            // Sets the private flags the framework show() would set, so a later dismissal works;
            // if reflection fails, the trace is printed and showing continues.
            val cls = Class.forName("android.app.DialogFragment")
            val field = cls.getDeclaredField("mDismissed")
            field.isAccessible = true
            field.set(this, false)
            val field2 = cls.getDeclaredField("mShownByMe")
            field2.isAccessible = true
            field2.set(this, true)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        val ft = manager?.beginTransaction()
        ft?.add(this, tag)
        ft?.commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
