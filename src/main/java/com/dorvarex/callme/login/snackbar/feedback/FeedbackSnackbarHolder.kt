/*
 * Snackbar view holder that shows a String tip. setType turns two numeric codes into localized
 * error messages and stores them as data, and update writes that data into tv_tip. initView
 * attaches a click listener to tv_feedback. Both initView and setTipText look up their views on
 * mRootView.
 */
package com.dorvarex.callme.login.snackbar.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorvarex.callme.login.R
import com.yy.simpleui.snackbar.SnackbarBaseViewHoler

class FeedbackSnackbarHolder(context: Context) : SnackbarBaseViewHoler<String>(context) {

    /**
     * -1 gives the generic login failure text and -2 gives the verification code error. Any other
     * type returns the holder without setting data, and every branch returns this for chaining.
     */
    override fun setType(type: Int): SnackbarBaseViewHoler<String> = when(type) {
        -1 -> apply { setData(mContext.resources.getString(R.string.login_tip_fail)) }
        -2 -> apply { setData(mContext.resources.getString(R.string.login_tip_verifycode_error)) }
        else -> this
    }

    override fun onCreateView(context: Context?): View = LayoutInflater.from(context).inflate(R.layout.login_snackbar_feedback, null)

    override fun initView() {
        mRootView.findViewById<TextView>(R.id.tv_feedback).setOnClickListener(FeedbackClickListener)
    }

    override fun update(data: String?) {
        setTipText(data)
    }

    protected fun setTipText(text: String?) {
        mRootView.findViewById<TextView>(R.id.tv_tip).text = text
    }

    private object FeedbackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
