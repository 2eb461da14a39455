/*
 * Opens the gallery list for one anchor. start puts the uid and a public flag in the intent, and
 * onCreate passes them, with an anchor flag, to AnchorGalleryListFragment in contentFl. The title
 * bar's back button finishes the screen.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.widget.CommonTitleView
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.AnchorGalleryListFragment
import kotlinx.android.synthetic.main.personal_anchor_gallery_list_actvity.*

/**
 *@Description: 画廊列表界面
 *
 */
class AnchorGalleryListActivity : BaseActivity() {

    companion object Launcher {
        @JvmStatic
        fun start(context: Context, anchorUid: Long, isPublicPhotos: Boolean) {
            val intent = Intent(context, AnchorGalleryListActivity::class.java)
            intent.putExtra("anchor_uid", anchorUid)
            intent.putExtra("info_is_public", isPublicPhotos)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.personal_anchor_gallery_list_actvity)
        val anchorUid = intent.getLongExtra("anchor_uid", 0L)
        // start never puts info_is_anchor, so every launch through it gets the default true.
        val isAnchor = intent.getBooleanExtra("info_is_anchor", true)
        // A missing public flag defaults to true here, while the browser screen defaults it to
        // false.
        val isPublic = intent.getBooleanExtra("info_is_public", true)
        supportFragmentManager?.beginTransaction()
            ?.replace(R.id.contentFl, AnchorGalleryListFragment.newInstance(anchorUid, isAnchor, isPublic))
            ?.commitAllowingStateLoss()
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
