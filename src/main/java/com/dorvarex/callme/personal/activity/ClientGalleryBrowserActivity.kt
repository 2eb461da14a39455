/*
 * Hosts a client-side gallery browser with a close button and a page-number label. start puts only
 * the uid and position in the intent, and the resource list stays in the companion field. onCreate
 * observes the view model's toastMessage and writes each value into tv_page_num. On a first
 * creation it also adds ClientGalleryBrowserFragment to fl_container.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.ClientGalleryBrowserFragment
import kotlinx.android.synthetic.main.activity_client_gallery_brower.*

class ClientGalleryBrowserActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Shared across instances and empty in a fresh process. start leaves it as it is, so
         * callers fill it through setResources.
         */
        private var resources: List<Resource> = mutableListOf()
        internal fun getResources() = resources
        internal fun setResources(anchorResourceList: List<Resource>) {
            resources = anchorResourceList
        }

        fun start(context: Context, anchorUid: Long?, position: Int) {
            setResources(getResources())
            val intent = Intent(context, ClientGalleryBrowserActivity::class.java)
            // anchorUid is a Long?, so it is stored as a boxed value, and a null reads back as 0
            // through getLongExtra.
            intent.putExtra("uid", anchorUid)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    // Created lazily on first use in onCreate and scoped to this activity.
    private val viewModel by lazy { ViewModelProviders.of(this).get(PersonalViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_gallery_brower)
        viewModel.toastMessage.observe(this, Observer {
            // The label shows each String the view model posts as the current page text.
            tv_page_num.text = it as String
        })

        // The fragment receives only uid and position. The resource list lives in the companion.
        // A restored activity gets its fragment back with the uid and position it had.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(
                R.id.fl_container,
                ClientGalleryBrowserFragment.create(
                    intent.getLongExtra("uid", 0),
                    intent.getIntExtra("position", 0)
                ),
                "ClientGalleryBrowserFragment"
            )
            .commitAllowingStateLoss()

        // The close button ends the screen the same way back does.
        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
}
