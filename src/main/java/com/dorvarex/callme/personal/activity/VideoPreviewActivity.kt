/*
 * Plays one video in the window's content area through a PlayVideoFragment. start stores the
 * address under video_url. onCreate reads it back and, if it is null or empty, logs and finishes
 * before any fragment is added, so no player is created without an address.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.log.Logger2

/**
 * 视频预览
 */
class VideoPreviewActivity : BaseActivity() {

    companion object {
        fun start(context: Context, url: String?) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("video_url", url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("video_url")
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(url)) {
            Logger2.log("VideoPreviewActivity", "VideoPreviewActivity url is null")
            finish()
            // finish() does not end onCreate, so the return is needed to skip adding the fragment.
            return
        }
        Logger2.log("VideoPreviewActivity", "VideoPreviewActivity url $url")
        // The tag PlayVideoFragment2 lets the fragment be found later through findFragmentByTag.
        supportFragmentManager.beginTransaction().add(
            android.R.id.content,
            com.dorvarex.callme.personal.fragment.PlayVideoFragment.newInstance(
                url,
                true
            ), "PlayVideoFragment2"
        ).commitAllowingStateLoss()
    }
}
