/*
 * Shows a gallery browser for one anchor's resources inside a titled screen. The companion start
 * packs the resource list, anchor uid, starting position and a public-photos flag into intent
 * extras. onCreate reads them back, retitles the screen when the flag is set, and hands the rest
 * to AnchorGalleryBrowserFragment. The title bar's back button closes the activity.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.fragment.AnchorGalleryBrowserFragment
import kotlinx.android.synthetic.main.personal_anchor_gallery_browser_actvity.*

class AnchorGalleryBrowserActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(
            context: Context,
            resourceList: ArrayList<Resource>,
            anchorUid: Long,
            position: Int,
            isPublicPhotos: Boolean
        ) {
            // These extra keys must match the ones onCreate reads, and putParcelableArrayListExtra
            // requires Resource to be Parcelable.
            val intent = Intent(context, AnchorGalleryBrowserActivity::class.java)
            intent.putParcelableArrayListExtra("resource_list", resourceList)
            intent.putExtra("anchor_uid", anchorUid)
            intent.putExtra("position", position)
            intent.putExtra("public_photos", isPublicPhotos)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_anchor_gallery_browser_actvity)
        // Missing extras fall back to uid 0, position 0 and an empty list.
        val anchorUid = intent.getLongExtra("anchor_uid", 0L)
        val position = intent.getIntExtra("position", 0)
        val resourceList = intent.getParcelableArrayListExtra<Resource>("resource_list")
        val isPublicPhotos = intent.getBooleanExtra("public_photos", false)
        // Only the public case changes the title; otherwise the title from the layout stays.
        if (isPublicPhotos) {
            titleTv.setTitle(getString(R.string.personal_public_photo_title))
        }
        // replace, not add, so after recreation the restored fragment in contentFl is swapped for
        // a fresh one built from the intent instead of a second one being stacked on top of it.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.contentFl,
                AnchorGalleryBrowserFragment.newInstance(resourceList ?: arrayListOf(), anchorUid, position)
            )
            .commitAllowingStateLoss()
        setupBackListener()
    }

    private fun setupBackListener() {
        titleTv.setBackListener(object : CommonTitleView.BackListener {
            override fun onBackPress() {
                finish()
            }
        })
    }
}
