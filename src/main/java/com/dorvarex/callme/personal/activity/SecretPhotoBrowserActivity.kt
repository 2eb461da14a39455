/*
 * Shows one private-gallery photo full screen, with a close button. start copies the photo
 * address, privacy type, secret flag, resource id, owner uid and source page into the intent.
 * onCreate reads them back, inflates the layout and adds a SecretPhotoBrowserFragment built from
 * those values into contentFl. The layout must be set before the fragment is added and before the
 * close button is looked up, because both depend on its views.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.fragment.SecretPhotoBrowserFragment
import kotlin.jvm.JvmStatic

class SecretPhotoBrowserActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context,
                  photoUrl: String,
                  privateType: Int,
                  isSecret: Boolean,
                  resId:String,
                  ownerUid:Long,
                  sourcePageFrom:String?) {
            val intent = Intent(context, SecretPhotoBrowserActivity::class.java)
            intent.putExtra("private_gallery_url", photoUrl)
            intent.putExtra("private_type", privateType)
            intent.putExtra("is_secret", isSecret)
            intent.putExtra("res_id", resId)
            intent.putExtra("ownerUid",ownerUid)
            // The source page may be null and is then read back as null.
            intent.putExtra("key_source_page_from",sourcePageFrom)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.Layout2.secret_browser_actvity)
        val photoUrl = intent.getStringExtra("private_gallery_url")
        // Defaults for missing extras are privacy type 1, not secret, and owner uid 0. The photo
        // address and resource id come back null.
        val privateType = intent.getIntExtra("private_type", 1)
        val isSecret = intent.getBooleanExtra("is_secret", false)
        val resId = intent.getStringExtra("res_id")
        val ownerUid = intent.getLongExtra("ownerUid",0L)
        val sourcePageFrom = intent.getStringExtra("key_source_page_from")
        // commitAllowingStateLoss lets the add proceed even after state has been saved, but such a
        // transaction can be lost when the activity is restored.
        supportFragmentManager?.beginTransaction()?.apply {
            add(ResourceIds.Id2.contentFl, SecretPhotoBrowserFragment.newInstance(photoUrl, privateType, isSecret,resId,ownerUid,sourcePageFrom))
        }?.commitAllowingStateLoss()
        setupCloseButton()
    }

    private fun setupCloseButton() {
        // Closing finishes the whole activity, not just the fragment.
        findViewById<ImageView>(ResourceIds.Id2.iv_close).setOnClickListener {
            finish()
        }
    }

}
