/*
 * Hosts the top fans list under a bar with back and help buttons. onCreate sets the layout, adds a
 * TopFansFragment into fl_container and then wires the buttons. The help button opens an
 * explanation popup placed relative to its own position.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.dorvarex.callme.commonresource.dialog.HostOnlineExplainDialog
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.fragment.TopFansFragment
import tv.athena.util.common.SizeUtils

class TopFansActivity: BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, TopFansActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout2.activity_top_fans)

        supportFragmentManager.beginTransaction()
                .add(ResourceIds.Id2.fl_container, TopFansFragment())
                .commitAllowingStateLoss()

        findViewById<ImageView>(ResourceIds.Id2.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(ResourceIds.Id2.iv_help).setOnClickListener {
            // The x position is the icon's screen centre minus 64dp. For example, a 48px icon at
            // screen x 900 with 64dp = 192px gives 900 + 24 - 192 = 732. The y position is the
            // view's bottom relative to its parent, not to the screen.
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            val x = location[0] + it.width / 2 - SizeUtils.dp2px(64f)
            val y = it.bottom
            HostOnlineExplainDialog.show(it.context,x,y,resources.getString(ResourceIds.string.top_fans_tips))
        }
    }


}
