/*
 * Shows MyFragment under a title bar. start launches the screen with no extras. onCreate inflates
 * activity_my, adds the fragment to container with the tag MyFragment, and wires the title bar's
 * back button to finish the activity.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.MyFragment
import kotlinx.android.synthetic.main.activity_my.*

class MyActivity : BaseActivity() {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my)
        // The fragment is added with a plain commit on every onCreate, and its tag names it for
        // lookups by tag.
        supportFragmentManager.beginTransaction()
            .add(
                R.id.container,
                MyFragment.create(true),
                "MyFragment"
            ).commit()
        titleBar.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }
}
