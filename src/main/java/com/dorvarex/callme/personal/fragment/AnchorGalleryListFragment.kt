/*
 * Shows an anchor's gallery as a two-column grid and lets the user add photos and videos to it.
 * onViewCreated must call observeViewModel before initData, because observeViewModel assigns the
 * lateinit viewModel that fetchResources uses. The isPublic argument decides whether the
 * albumResources or the secondaryResources LiveData fills the shared resources list.
 * rebuildPhotoItems then turns that list into photoItems, which is the adapter's backing list.
 * Picked files come back through onActivityResult and go through uploadLocalResources, then
 * addResources, then a ResourcesAddedMessage. A DeleteResourceMessage makes the fragment fetch its
 * resources again.
 */
package com.dorvarex.callme.personal.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.message.DeleteResourceMessage
import com.dorvarex.callme.personal.message.ResourcesAddedMessage
import tv.athena.core.sly.SlyDispatcher
import com.dorvarex.callme.personal.activity.AnchorGalleryBrowserActivity
import com.dorvarex.callme.personal.adapter.AnchorGalleryListAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.GetUrlCallback
import com.dorvarex.callme.personal.callback.IAddResourceCallback
import com.dorvarex.callme.personal.callback.UploadPhotosCallback
import com.dorvarex.callme.personal.model.ADDResourceDTO
import com.dorvarex.callme.personal.model.Constants
import com.dorvarex.callme.personal.model.PhotoMultipleItem
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.dorvarex.callme.personal.utils.PersonalUtils
import com.dralavo.imageselector.ResourceSelectorAPI
import com.dralavo.imageselector.filter.DurationSelectableFilter
import com.dralavo.imageselector.filter.FileTypeSelectableFilter
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter
import com.dralavo.imageselector.loader.LocalResource
import tv.athena.annotation.MessageBinding

/**
 * 主播相册页面
 * anchor gallery page
 **/
class AnchorGalleryListFragment : BaseFragment() {

    private lateinit var viewModel: PersonalViewModel
    private lateinit var anchorGalleryAdapter: AnchorGalleryListAdapter

    private var anchorUid: Long? = null
    /**
     * Server resources for the chosen album. photoItems mirrors this list, with an extra add tile
     * at index 0 while the count is below MAX_PHOTO_AMOUNT.
     */
    private val resources = arrayListOf<Resource>()
    /**
     * The adapter holds this exact list, so it is only ever mutated in place and followed by
     * notifyDataSetChanged.
     */
    private val photoItems = arrayListOf<PhotoMultipleItem>()
    private var isPublic = true

    companion object {

        @JvmStatic
        fun newInstance(anchorUid: Long, isAnchor: Boolean, isPublic: Boolean): AnchorGalleryListFragment {
            val fragment = AnchorGalleryListFragment()
            val bundle = Bundle()
            bundle.putLong("anchor_uid", anchorUid)
            bundle.putBoolean("info_is_anchor", isAnchor)
            bundle.putBoolean("info_is_public", isPublic)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.personal_anchor_gallery_list_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paired with unSubscribe in onDestroyView, so delete messages only reach the fragment
        // while its view exists.
        SlyDispatcher.subscribe(this)
        initRecyclerView()
        setItemClickListener()
        observeViewModel()
        initData()
    }

    private fun initRecyclerView() {
        anchorGalleryAdapter = AnchorGalleryListAdapter(photoItems)
        this.requireView().findViewById<RecyclerView>(R.id.galleryListRv).adapter = anchorGalleryAdapter
        this.requireView().findViewById<RecyclerView>(R.id.galleryListRv).layoutManager = GridLayoutManager(context, 2)
    }

    private fun setItemClickListener() {
        anchorGalleryAdapter.setOnItemClickListener { adapter, view, position ->
            if (position == 0 && resources.size < Constants.MAX_PHOTO_AMOUNT) {
                openImageSelectorDialog()
            } else {
                openBrowser(position)
            }
        }
    }

    private fun initData() {
        arguments?.run {
            // If arguments are null, anchorUid stays null, and openBrowser requires it to be
            // non-null.
            anchorUid = this.getLong("anchor_uid")
            isPublic = this.getBoolean("info_is_public")
        }

        showLoading()
        fetchResources()
    }

    private fun observeViewModel() {
        activity?.let {
            val viewModel = ViewModelProviders.of(it).get(PersonalViewModel::class.java)
            // Both observers hide loading, but only the one matching isPublic replaces resources.
            // A null list keeps the old resources and still rebuilds the grid.
            viewModel.albumResources.observe(viewLifecycleOwner, Observer<List<Resource>> {
                hideLoading()
                if (isPublic) {
                    it?.let {
                        resources.clear()
                        resources.addAll(it)
                    }
                    rebuildPhotoItems()
                }
            })

            viewModel.secondaryResources.observe(viewLifecycleOwner, Observer<List<Resource>> {
                hideLoading()
                if (!isPublic) {
                    it?.let {
                        resources.clear()
                        resources.addAll(it)
                    }
                    rebuildPhotoItems()
                }
            })
            this.viewModel = viewModel
        }
    }

    private fun fetchResources() {
        viewModel.loadResources(anchorUid, object : DealResourceCallback {
            override fun dealFail(msg: String) {
                hideLoading()
            }
        }, isPublic)
    }

    private fun openImageSelectorDialog() {
        // Remaining capacity. It is only positive while below the limit, so the selector never
        // allows more than the gallery can hold.
        val num = Constants.MAX_PHOTO_AMOUNT - resources.size
        if (num > 0) {
            ResourceSelectorAPI.from(this).imageLoader(ImageSelectorLoader::class.java).
                    type(3).    //筛选类型
                    multiSelect(true).maxNumber(num).    //是否多选
                    selectedList(null).
                    requestCode(1010).    //结果回调标识
                    selectableFilter(TotalFileLengthSelectableFilter(50 * 1024 * 1024),
                            DurationSelectableFilter(2, 5 * 1000L),
                            DurationSelectableFilter(1, 121 * 1000L),
                            FileTypeSelectableFilter(1,
                                    "jpg", "jpeg", "png", "gif", "webp", "bmp", "mp4", "3gp")).start()    //数据过滤器回调
        }
    }

    private fun openBrowser(position: Int) {
        // Removes the add tile's offset. For example, with 3 resources below the limit, a tap on
        // grid position 2 opens resource index 1.
        val resourceIndex = if (resources.size < Constants.MAX_PHOTO_AMOUNT) position - 1 else position
        AnchorGalleryBrowserActivity.start(context!!, resources, anchorUid!!, resourceIndex, isPublic)
    }

    /**
     * 根据上下文数据重新生成列表数据
     * rebuild photo items
     */
    private fun rebuildPhotoItems() {
        resetPhotoItems()

        var count = 0
        resources.forEach {
            // Returning from the lambda only skips this element, so resources past the limit are
            // left out of the grid without ending the loop.
            if (count >= Constants.MAX_PHOTO_AMOUNT) {
                return@forEach
            }
            // Resources of type 2 get an empty-URL placeholder first, and their image URL is
            // filled in later by fetchVideoFrame's callback.
            if (null == it.type || it.type != 2) {
                photoItems.add(PhotoMultipleItem(2, it.url, it.type))
            } else {
                photoItems.add(PhotoMultipleItem(2, "", it.type))
                anchorGalleryAdapter.notifyDataSetChanged()
                context?.let { context ->
                    val photoIndex = count
                    PersonalUtils.fetchVideoFrame(context, it.url ?: "", object : GetUrlCallback {
                        override fun getUrl(videoUrl: String) {
                            Logger2.log("PersonalPageFragment", "frameUrl:$videoUrl")
                            // Adds one for the add tile, using the same condition as
                            // resetPhotoItems. For example, resource 0 lands at grid position 1
                            // when the tile is present.
                            val position = if (resources.size < Constants.MAX_PHOTO_AMOUNT) photoIndex + 1 else photoIndex
                            // Guards against photoItems having been cleared or shortened by a
                            // later rebuild before this callback arrives.
                            if (position < photoItems.size) {
                                photoItems.set(position, PhotoMultipleItem(2, videoUrl, it.type))
                                anchorGalleryAdapter.notifyDataSetChanged()
                            }
                        }
                    })
                }

            }
            count++
        }
        anchorGalleryAdapter.notifyDataSetChanged()
    }

    private fun resetPhotoItems() {
        photoItems.clear()
        // The add tile is type 1 with no URL. It is omitted once the gallery is full.
        if (resources.size < Constants.MAX_PHOTO_AMOUNT) {
            photoItems.add(PhotoMultipleItem(1, null, null))
        }
        anchorGalleryAdapter.notifyDataSetChanged()
    }

    private fun uploadLocalResources(localResources: List<LocalResource>) {
        val photoList = ArrayList<String>()
        for (localResource in localResources) {
            photoList.add(localResource.path)
        }

        showLoading()
        viewModel.uploadPhotos(photoList.toTypedArray(), object : UploadPhotosCallback {
            override fun uploadSuccess(urls: List<String>) {
                hideLoading()
                // An empty URL list is treated as a failure, even though it arrived through
                // uploadSuccess.
                if (urls.size == 0) {
                    tv.athena.util.toast.ToastUtil.show(R.string.personal_upload_fail)
                    return
                }

                val resourceList = ArrayList<ADDResourceDTO>()
                var index = 0
                // Each URL is paired with localResources at the same index, so this relies on the
                // uploaded URLs matching the picked files in order and count. Sort positions
                // continue from the current size: with 4 existing resources, two new ones get 4
                // and 5.
                urls.forEach {
                    resourceList.add(ADDResourceDTO(it, "",
                            if (isPublic) 1 else 2,
                            if (localResources[index].type == 2) 2 else 1,
                            resources.size + index, 2))
                    index++
                }
                addResources(resourceList)
            }

            override fun uploadFail(errorCode: Int, ex: Exception?) {
                hideLoading()
                tv.athena.util.toast.ToastUtil.show(R.string.personal_upload_fail)
            }
        })
    }

    /**
     * Called by the generated SlyBinder when a DeleteResourceMessage is dispatched.
     */
    @MessageBinding(scheduler = 0)
    fun onMessageEvent(deleteResourceMessage: DeleteResourceMessage) {
        // 删除资源之后刷新列表
        fetchResources()
    }

    private fun addResources(resourceList: List<ADDResourceDTO>) {
        showLoading()
        viewModel.addResources(resourceList, object : IAddResourceCallback {
            // Loading is not hidden here. It stays visible until a resource observer fires or a
            // fetch fails.
            override fun addSuccess() {
                tv.athena.core.sly.Sly.postMessage(ResourcesAddedMessage(isPublic))
            }

            override fun addFail(msg: String) {
                hideLoading()
                tv.athena.util.toast.ToastUtil.show(msg)
            }
        }, isPublic)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010) {
            // Only a non-empty selection starts an upload. A cancelled or empty result does
            // nothing.
            val list: List<LocalResource>? = ResourceSelectorAPI.obtainResult(resultCode, data)
            if (list?.isNotEmpty() == true) {
                uploadLocalResources(list!!)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SlyDispatcher.unSubscribe(this)
    }
}
