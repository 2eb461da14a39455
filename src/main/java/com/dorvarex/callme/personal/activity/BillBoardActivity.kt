/*
 * Full-screen host for BillBoardFragment. start launches it with no extras, and onCreate adds the
 * fragment straight into the window's content view without setting a layout.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.fragment.BillBoardFragment

class BillBoardActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, BillBoardActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // commitAllowingStateLoss lets the commit go ahead even after the activity state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .add(
                android.R.id.content,
                BillBoardFragment.create()
            )
            .commitAllowingStateLoss()
    }
}
