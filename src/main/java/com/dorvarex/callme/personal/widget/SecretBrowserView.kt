/*
 * Shows one SecretPhotoBean as a reusable view built from the same layout as PageBrowserView.
 * setUrl is the entry point: type 1 items load their URL directly, other types load a frame
 * fetched for the video, and the blur flag switches both to a blurred load. setUrl keeps the bean,
 * which refreshImage reloads and the frame callback checks so that results for a replaced bean are
 * dropped. The play button shows only for unblurred non-photo items.
 */
package com.dorvarex.callme.personal.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.model.SecretPhotoBean
import com.dorvarex.callme.personal.utils.PersonalUtils

class SecretBrowserView : ConstraintLayout {

    companion object

    /**
     * These are non-null without initializers. They are assigned in init, which Kotlin runs for
     * every constructor, so all three constructors inflate the layout.
     */
    var imageView: ImageView
    var playButton: FrameLayout

    /**
     * Holds the last bean passed to setUrl and stays null until then.
     */
    var secretPhotoBean: SecretPhotoBean? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        View.inflate(context, ResourceIds.Layout2.view_page_browser, this)
        imageView = findViewById(ResourceIds.Id2.page_photo_iv)
        playButton = findViewById(ResourceIds.Id2.page_paly_video_iv)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setPlayVisibility(playVisibility: Int) {
        playButton.visibility = playVisibility
    }

    // Type 1 is loaded directly; other types show a frame fetched for the video
    private fun isPhotoType(secretPhotoBean: SecretPhotoBean): Boolean {
        return secretPhotoBean.type == 1
    }

    /**
     * Reloads the bean's own URL unblurred, whatever its type or blur flag. If setUrl was never
     * called, it passes a null URL.
     */
    fun refreshImage() {
        ImageLoader2.loadWithProgress(imageView, secretPhotoBean?.url)
    }

    /**
     * Four cases: blurred photo loads a blurred URL with play hidden, blurred video loads a
     * blurred frame with play hidden, clear photo loads with progress and play hidden, clear video
     * loads the frame and shows play. INVISIBLE keeps the button's layout space.
     */
    fun setUrl(secretPhotoBean: SecretPhotoBean) {
        this.secretPhotoBean = secretPhotoBean

        if (secretPhotoBean.blur) {
            if (isPhotoType(secretPhotoBean)) {
                ImageLoader2.loadBlurred(imageView, secretPhotoBean.url, 25, 10)
            } else {
                loadVideoUrl(secretPhotoBean)
            }
            setPlayVisibility(View.INVISIBLE)
        } else {
            if (isPhotoType(secretPhotoBean)) {
                ImageLoader2.loadWithProgress(imageView, secretPhotoBean.url)
                setPlayVisibility(View.INVISIBLE)
            } else {
                loadVideoUrl(secretPhotoBean)
                setPlayVisibility(View.VISIBLE)
            }

        }
    }

    /**
     * If the bean's url is null, nothing is fetched and the image view keeps its previous content.
     * The fetch uses the application context, not the view's context.
     */
    private fun loadVideoUrl(secretPhotoBean: SecretPhotoBean) {
        secretPhotoBean.url?.apply {
            PersonalUtils.fetchVideoFrame(AppConfig2.getAppContext(), this, object : GetUrlCallback {
                override fun getUrl(videoUrl: String) {
                    Logger2.d("SecretBrowserView", "frameUrl:$videoUrl")
                    // A frame for an item that is no longer shown is dropped.
                    if (this@SecretBrowserView.secretPhotoBean !== secretPhotoBean) return
                    // Reads blur again from the captured bean, which the identity check has just
                    // confirmed is still the current one.
                    if (secretPhotoBean.blur) {
                        ImageLoader2.loadBlurred(imageView, videoUrl, 25, 10)
                    } else {
                        ImageLoader2.loadWithProgress(imageView, videoUrl)
                    }
                }
            })
        }
    }

    /**
     * Only the play button gets the listener, not the whole view.
     */
    fun setOnClikListioner(callback: OnClickListener) {
        playButton.setOnClickListener(callback)
    }
}
