/*
 * Puts the media engine's local camera preview into Android view containers. attachComponent
 * fetches the room manager and engine, and onInitView may look up a first container by the
 * "broadcast_preview" resource id. startPreview creates one ThunderPreviewView, binds it to the
 * engine through a canvas and places it in a container. switchLocalVideoContainer later moves that
 * same view without calling the engine. previewContainer always holds the last container used, so
 * the next move empties it first.
 */
package tv.athena.live.component.business.broadcasting

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.thunder.livesdk.ThunderVideoCanvas
import com.thunder.livesdk.video.ThunderPreviewView
import tv.athena.live.base.arch.IComponentView
import tv.athena.live.base.arch.IComponentViewModel
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.basesdk.thunderblotwrapper.ThunderBlotHandle
import tv.athena.live.utils.Logger2
import tv.athena.live.utils.ThreadUtils

class BroadcastView : IComponentView {

    private var liveRoomManager: ComponentManager? = null
    private var component: BroadcastComponent? = null
    private var viewModel: BroadcastViewModel2? = null
    private var previewContainer: ViewGroup? = null
    private val TAG = "BroadcastView"
    private var preview: ThunderPreviewView? = null
    private var rtcEngine: ThunderBlotHandle? = null

    // Used to re-post view work onto the main thread
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onBindViewModel(model: IComponentViewModel?) {
        setViewModel(model as BroadcastViewModel2?)
    }

    /**
     * Needs attachComponent to have run and an activity to exist, or the !! throws. A missing or
     * non-positive id leaves previewContainer unchanged.
     */
    override fun onInitView(viewResId: ArrayMap<String, Int>?) {
        val previewContainerId = viewResId?.get(RESOURCE_PREVIEW)
        if (isValidContainerId(previewContainerId).not()) {
            Logger2.info(TAG, "onInitView previewContainerId not valid")
            return
        }
        val fragmentActivity: FragmentActivity = liveRoomManager!!.getActivity()!!
        previewContainer = fragmentActivity.findViewById<ViewGroup>(previewContainerId!!)
    }

    fun setViewModel(model: BroadcastViewModel2?) {
        viewModel = model
    }

    fun attachComponent(component: BroadcastComponent) {
        this.component = component
        liveRoomManager = this.component!!.getLiveRoomManager()
        rtcEngine = liveRoomManager?.getThunderBlotHandle()
    }

    /**
     * null, 0 and -1 give false; 17 gives true.
     */
    private fun isValidContainerId(containerId: Int?): Boolean {
        return containerId?.let { it > 0 } ?: false
    }

    /**
     * Off the main thread it posts itself to the main looper and returns, so the preview is set up
     * later.
     */
    fun startPreview(viewGroup: ViewGroup?) {
        if (!ThreadUtils.isMainThread()) {
            mHandler.post { startPreview(viewGroup) }
            return
        }
        // If the manager or user info is null, the uid becomes the string "null".
        val uid = (liveRoomManager?.getUserInfo())?.getMyUid().toString()
        val location = IntArray(2)
        viewGroup?.getLocationInWindow(location)
        Logger2.info(TAG, "startPreview uid = $uid [viewgroup : $viewGroup] view.x=${location[0]} view.y=${location[1]}")

        // The preview view is created once, with the application context, and reused. The first
        // call needs a non-null viewGroup.
        if (null == preview) {
            preview = ThunderPreviewView(viewGroup!!.context.applicationContext)
        }
        val canvas = ThunderVideoCanvas(preview, 2, uid)
        startLocalPreview(canvas)
        val view = canvas.mView as ThunderPreviewView
        // Empties the old and the new container, then adds the preview so it fills the new one (-1
        // is MATCH_PARENT).
        previewContainer?.removeAllViews()
        viewGroup?.removeAllViews()
        previewContainer = viewGroup
        previewContainer?.addView(view, -1, -1)
    }

    /**
     * Both z-order flags follow onTop. Nothing happens before startPreview has created the view.
     */
    fun setPreviewOnTop(onTop: Boolean) {
        if (null != preview) {
            preview?.surfaceView?.setZOrderOnTop(onTop)
            preview?.surfaceView?.setZOrderMediaOverlay(onTop)
        }
    }

    fun switchLocalVideoContainer(viewGroup: ViewGroup?) {
        val uid = liveRoomManager?.getUserInfo()?.getMyUid().toString()
        Logger2.info(TAG, "switchLocalVideoContainer uid = $uid [viewgroup : $viewGroup]")
        if (null == preview) {
            Logger2.info(TAG, "Invalid preview")
            return
        }
        // A view that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        preview?.parent?.let {
            (it as ViewGroup).removeView(preview!!)
        }
        previewContainer?.removeAllViews()
        viewGroup?.removeAllViews()
        previewContainer = viewGroup
        previewContainer?.addView(preview!!, -1, -1)
    }

    /**
     * Enables capture, sets the canvas and then starts the preview, logging its result, before
     * setting the mirror mode.
     */
    fun startLocalPreview(thunderVideoCanvas: ThunderVideoCanvas) {
        rtcEngine?.enableLocalVideoCapture(true)
        rtcEngine?.setLocalVideoCanvas(thunderVideoCanvas)
        Logger2.info("BroadcastViewModel", "startVideoPreview [preiviewStatus : ${rtcEngine?.startVideoPreview()}]")
        rtcEngine?.setLocalVideoMirrorMode(1)
    }

    /**
     * Only empties the container; the preview view is kept, so switchLocalVideoContainer can put
     * it back.
     */
    fun clearPreview() {
        if (!ThreadUtils.isMainThread()) {
            mHandler.post { clearPreview() }
            return
        }
        previewContainer?.removeAllViews()
    }

    fun release() {
    }

    companion object {
        private const val RESOURCE_PREVIEW = "broadcast_preview"
    }
}
