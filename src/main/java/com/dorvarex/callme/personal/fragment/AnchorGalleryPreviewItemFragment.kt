/*
 * Shows one gallery resource as a full-screen preview item, where a resource of type 2 is treated
 * as a video and anything else as an image. For a video it shows the play icon and loads a frame
 * that PersonalUtils fetches into the cover. Clicking that cover adds a PlayVideoFragment into the
 * child container and hides the icon until the player is destroyed. The delete button asks the
 * activity-scoped PersonalViewModel to delete the resource by id; success broadcasts a
 * DeleteResourceMessage through SlyDispatcher, and failure toasts the message. Instances must come
 * from newInstance, because the resource is read back from its arguments.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IDeleteResourceCallback
import com.dorvarex.callme.personal.utils.PersonalUtils
import kotlinx.android.synthetic.main.person_anchor_gallery_preview_item_fragmennt.*
import tv.athena.core.sly.SlyDispatcher
import tv.athena.util.toast.ToastUtil

class AnchorGalleryPreviewItemFragment : BaseFragment() {


    /**
     * Scoped to the host activity, so any other component asking the same activity gets this same
     * instance. It is first touched in deleteResource, and activity!! throws if the fragment is
     * detached at that moment.
     */
    private val viewModel: PersonalViewModel by lazy {
        ViewModelProviders.of(activity!!).get(PersonalViewModel::class.java)
    }

    /**
     * Read from the arguments that newInstance stores, so a fragment the system recreates has it too.
     */
    private val mediaResource: Resource by lazy { arguments!!.getParcelable<Resource>("resource_arg")!! }

    /**
     * The only place "resource_arg" is set. A fragment built any other way throws on the first
     * read of mediaResource.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(resource: Resource) : AnchorGalleryPreviewItemFragment {
            val fragment = AnchorGalleryPreviewItemFragment()
            fragment.arguments = Bundle().apply { putParcelable("resource_arg", resource) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.person_anchor_gallery_preview_item_fragmennt, container, false)
    }

    /**
     * Setup runs here rather than in onCreateView because the synthetic views (coverIv,
     * playIconIv, deleteView) resolve against the inflated view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCover()
        setupDeleteClick()
        setupHeader()
        setupFooter()
    }

    private fun bindCover() {
        if (mediaResource.type == 2) {
            //video
            playIconIv.visibility = View.VISIBLE
            context?.let {
                // A null url is passed on as an empty string. When the fragment has no context the
                // frame fetch is skipped and the cover stays empty; otherwise the callback loads
                // the returned string into coverIv.
                PersonalUtils.fetchVideoFrame(it, mediaResource.url ?: "", object :GetUrlCallback{

                    override fun getUrl(videoUrl: String) {
                        ImageLoader2.load(coverIv, videoUrl)
                    }
                })
            }
            // Only video covers get a click handler; image items do nothing when tapped.
            setupCoverClick()
        } else {
            //image
            playIconIv.visibility = View.GONE
            ImageLoader2.loadWithProgress(coverIv,
                              mediaResource.url)
        }
    }

    private fun setupCoverClick() {
        // 点击视频封面对应的事件处理
        coverIv.setOnClickListener {
            // The icon is captured here so the destroy listener below can make it visible again
            // after the player goes away.
            val playIcon = view?.findViewById<View>(R.id.playIconIv)
            playIcon?.visibility = View.GONE
            childFragmentManager.beginTransaction()
                    .add(R.id.videoLayout, PlayVideoFragment.newInstance(mediaResource.url).apply {
                        setDestroyListener { playIcon?.visibility = View.VISIBLE }
                    }, "PlayVideoFragment2")
                    .commit()
        }
    }

    private fun setupDeleteClick() {
        deleteView.setOnClickListener {
            deleteResource()
        }
    }

    private fun setupFooter() {

    }

    private fun setupHeader() {

    }


     protected fun deleteResource() {
        showLoading()
         // The loading indicator stays up until one of the two callbacks hides it.
         viewModel.deleteResource(mediaResource.id, object : IDeleteResourceCallback {

            override fun deleteSuccess() {
                hideLoading()
                // The second field is true only when the resource's category equals 1.
                SlyDispatcher.sender.send(DeleteResourceMessage(
                        mediaResource.id,mediaResource.category == 1
                ))
            }


            override fun deleteFail(msg: String) {
                hideLoading()
                ToastUtil.showToast(msg)
            }

        })
    }

}
