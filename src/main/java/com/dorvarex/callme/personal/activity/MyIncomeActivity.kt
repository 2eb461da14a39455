/*
 * Wraps MyIncomeFragment in the generic fragment-wrap layout. start launches the screen with no
 * extras, and onCreate adds a new fragment, built with no arguments, into genId.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyIncomeFragment

class MyIncomeActivity :BaseActivity(){
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyIncomeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_wrap)
        supportFragmentManager
            .beginTransaction()
            .add(R.id.genId,MyIncomeFragment())
            .commitAllowingStateLoss()
    }
}
