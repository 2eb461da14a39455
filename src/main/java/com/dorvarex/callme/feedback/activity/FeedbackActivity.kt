/*
 * Lets the user write feedback, attach up to three album photos, and send both with the app's
 * logs. The photo button opens the album picker, and its result replaces the photo list and the
 * thumbnail row. Send checks the text and builds a CustomFeedbackData with the uid, the device id
 * and the func_type extra as the report type. It then disables the button and hands the data to
 * IFeedbackLogService. The listener closes the screen on success or re-enables the button on
 * failure.
 */
package com.dorvarex.callme.feedback.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorvarex.callme.feedback.CustomFeedbackData
import com.dorvarex.callme.feedback.IFeedbackLogService
import com.dorvarex.callme.feedback.R
import com.dorvarex.callme.feedback.photopick.PictureTakerActivity
import com.dorvarex.callme.framework.bean.PhotoCode
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.hiido.api.IHiido
import com.dorvarex.callme.photopick.IPhotoPickService
import tv.athena.auth.api.AuthState
import tv.athena.core.axis.AxisHub
import tv.athena.util.toast.ToastUtil
import java.io.File

/**
 * The feedback screen: what the user writes, the photos picked for it, sent with the app's logs.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        /**
         * Checked in onActivityResult so only the picker's result changes the photos.
         */
        private const val REQUEST_PHOTOS = 1
        /**
         * Passed to the picker as its limit, and applied again with take when the result returns.
         */
        private const val MAX_PHOTOS = 3

        @JvmStatic
        fun start(activity: Activity, funcType: Int) {
            // send reads func_type back, defaulting to 0 if it is absent, and sends it as the
            // report type string.
            activity.startActivity(Intent(activity, FeedbackActivity::class.java).putExtra("func_type", funcType))
        }
    }

    private val photos = ArrayList<String>()

    // Held here because the upload keeps its listener only weakly.
    private val statusListener = object : CustomFeedbackData.FeedbackStatusListener {
        override fun onProgressChange(progress: Int) {}

        override fun onComplete() {
            ToastUtil.show(R.string.feedback_sent)
            finish()
        }

        override fun onFailure(failReason: CustomFeedbackData.FeedbackStatusListener.FailReason) {
            ToastUtil.show(R.string.feedback_send_failed)
            // Re-enables the button that send disabled, so the user can try again.
            findViewById<View>(R.id.feedback_send).isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.feedback_activity)
        findViewById<View>(R.id.feedback_add_photo).setOnClickListener {
            // The current photos go to the picker as already chosen. Without the photo-pick
            // service, the click does nothing.
            AxisHub.getService(IPhotoPickService::class.java)?.takePhoto(this, null, REQUEST_PHOTOS,
                PictureTakerActivity.Method.SELECT_FROM_ALBUM, PhotoCode.Style.defaultStyle(), photos, MAX_PHOTOS, 0, false)
        }
        findViewById<View>(R.id.feedback_send).setOnClickListener { send(it) }
    }

    private fun send(button: View) {
        val content = findViewById<EditText>(R.id.feedback_content).text.toString().trim()
        if (content.isEmpty()) {
            ToastUtil.show(R.string.feedback_empty)
            return
        }
        // The app id is a non-empty literal, so build below cannot return null and the !! holds.
        val builder = CustomFeedbackData.Builder("chatlive-android", AuthState.getUid(), content)
            .setHdid(AxisHub.getService(IHiido::class.java)?.hdid)
            .setReportType(intent.getIntExtra("func_type", 0).toString())
            .setStatusListener(statusListener)
        // Set through the public field because the builder has no setter for it.
        builder.fileList = ArrayList(photos.map { File(it) })
        // Returning before the button is disabled keeps it usable when the service is missing.
        val service = AxisHub.getService(IFeedbackLogService::class.java) ?: return
        button.isEnabled = false
        service.feedback(builder.build()!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.getStringArrayExtra("portrait_clip_key")
        // A cancelled or unrelated result leaves the current photos and thumbnails unchanged.
        if (requestCode != REQUEST_PHOTOS || resultCode != RESULT_OK || picked == null) return
        photos.clear()
        // Example: if five paths come back, only the first three are kept.
        photos.addAll(picked.take(MAX_PHOTOS))
        val row = findViewById<LinearLayout>(R.id.feedback_photos)
        row.removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.feedback_photo_size)
        // Each photo is shown as a size-by-size square, cropped to fill it.
        for (path in photos) {
            row.addView(ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setImageBitmap(BitmapFactory.decodeFile(path))
            }, LinearLayout.LayoutParams(size, size))
        }
    }
}
