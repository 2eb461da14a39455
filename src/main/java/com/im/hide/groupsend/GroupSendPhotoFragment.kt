/*
 * Lets the user pick one photo or video, choose one of up to three gifts, and send the media with
 * that gift either to one person or as one of a limited number of batch sends. The arguments from
 * newInstance set the mode: a positive personal id sends to that person, and otherwise the batch
 * path runs and counts down remainTimes. onActivityResult stores the picked path and media type
 * and enables the send button. onClick then routes type 1 to the photo senders and any other type
 * to sendPhotoFromPath, which finds or builds a thumbnail before calling a video sender.
 * startSending and finishSending set and clear the sending flag and the button's loading state
 * around a request, and a successful send closes the host activity.
 */
package com.im.hide.groupsend

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.selnovel.live.gift.IGiftService
import com.github.razir.progressbutton.bindProgressButton
import com.dorvarex.callme.commonresource.event.StringEvent
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.commonresource.widget.LoadingButton
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dralavo.imageselector.ResourceSelectorAPI
import com.dralavo.imageselector.filter.DurationSelectableFilter
import com.dralavo.imageselector.filter.TotalFileLengthSelectableFilter
import com.im.api.IIM
import com.im.api.callback.IMsgBatchSendCallback
import com.im.hide.R
import com.im.hide.event.GroupSendEvent
import com.im.hide.groupsend.widget.GroupSendChooseGiftItemView
import com.dorvarex.callme.personal.utils.ImageSelectorLoader
import com.im.hide.utils.PathUtils
import com.im.hide.utils.VideoThumbHelper
import com.ysbing.ypermission.PermissionManager
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.Sly
import tv.athena.util.toast.ToastUtil
import java.io.File
import java.util.concurrent.Callable

/**
 * Implements View.OnClickListener, so one onClick handles the close, pick, gift and send views
 * registered in bindClickListeners.
 */
class GroupSendPhotoFragment : Fragment(), View.OnClickListener{

    /**
     * Read from the arguments. It stays 0 when newInstance got no id, so hasPersonalId() returns
     * false and batch sending is used.
     */
    private var personalId: Long? = null

    /**
     * Gift attached to the send. It starts as the first loaded gift and then follows whichever
     * gift item is tapped; while it is null, no send path starts.
     */
    private var selectedGift: GiftInfo? = null

    /**
     * Path of the picked media, taken from the first picker result. It is null until something is
     * picked, and every sender checks it before sending.
     */
    private var photoPath: String? = null


    /**
     * True between startSending and finishSending. sendBatchPhoto, sendSinglePhoto and
     * sendPhotoFromPath return without sending while it is set, so repeated taps on the send
     * button don't start a second request.
     */
    private var sending = false

    /**
     * Batch sends left. onViewCreated overwrites it from the arguments; it is shown in the button
     * text, lowered by one after each successful batch send, and used to derive the group index
     * passed to the batch calls.
     */
    private var remainTimes: Long = 3

    /**
     * Type of the picked media as reported by the picker. The value 1 routes the send button to
     * the photo senders, and any other value goes to sendPhotoFromPath and the video senders.
     */
    private var mediaType: Int = 1

    /**
     * Holds the thumbnail subscription so that onDestroyView can dispose it and stop its callbacks
     * after the view is gone.
     */
    private var thumbDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_group_send_photo, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments is null when the fragment was not built through newInstance; the fields then
        // keep their initial values.
        arguments?.run {

            // A missing key yields 0L, which hasPersonalId() treats as no target.
            personalId = getLong("args_to_personal", 0L)

            remainTimes = getLong("args_remain_times", 0L)

        }
        // Order matters here: the button is disabled and bound before gift loading may change its
        // text, and listeners are attached last, once every view lookup can succeed.
        initSendButton()

        setupGiftList()

        bindClickListeners()


    }

    /**
     * Keeps the send button disabled until a pick arrives in onActivityResult.
     */
    private fun initSendButton() {
        view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
            isEnabled = false
        }
        // Registers the send button with the progress-button library under this fragment's
        // lifecycle. The loading state that startSending shows and finishSending clears goes
        // through this button.
        bindProgressButton(requireView().findViewById<LoadingButton>(R.id.send_tv))
    }

    private fun setupGiftList() {

        // Only batch mode writes the remaining count into the button text; with remainTimes 3 the
        // format string receives 3. Single-send mode keeps the layout's text until a send
        // finishes.
        if (!hasPersonalId()) {
                view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
                    text =
                        String.format(getString(R.string.str_group_send_panel_send), remainTimes)
                }
        }

        // If the gift service is not registered, nothing loads and selectedGift stays null, so no
        // send will start.
        AxisHub.getService(IGiftService::class.java)?.run {

            loadAllGift(object : IGiftRequestCallback<LoadAllGiftResult> {

                // Fills at most three gift views from list indexes 0, 1 and 2, and ignores any
                // further gifts. Views without a matching gift keep their layout state: a list of
                // two gifts fills gift_item1 and gift_item2 and leaves gift_item3 untouched.
                override fun onSuccess(result: LoadAllGiftResult?) {

                    result?.run {
                        this.giftList?.let {
                            if (it.size > 0) {
                                Logger2.debug(
                                    "GroupSendPhotoFragment",
                                    it.get(0).desc.toString()
                                )
                                // The first gift is both preselected in the UI and stored as
                                // selectedGift, so a send works without the user tapping a gift.
                                selectedGift = it.get(0)
                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)
                                    ?.run {
                                        setGiftInfo(it.get(0))
                                    }
                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)
                                    ?.run {
                                        setItemSelected(true)
                                    }
                            }
                            // Later items are shown unselected, so only the first filled view
                            // carries the selection.
                            if (it.size > 1) {
                                Logger2.debug(
                                    "GroupSendPhotoFragment",
                                    it.get(1).desc.toString()
                                )

                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)
                                    ?.run {
                                        setGiftInfo(it.get(1))
                                    }

                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)
                                    ?.run {
                                        setItemSelected(false)
                                    }
                            }

                            if (it.size > 2) {
                                Logger2.debug(
                                    "GroupSendPhotoFragment",
                                    it.get(2).desc.toString()
                                )
                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)
                                    ?.run {
                                        setGiftInfo(it.get(2))
                                    }

                                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)
                                    ?.run {
                                        setItemSelected(false)
                                    }
                            }
                        }
                    }
                }

                // Failure is only logged; the gift views stay empty and selectedGift stays null.
                override fun onFail(code: Int, failReason: String?) {
                    Logger2.debug(
                        "GroupSendPhotoFragment",
                        "loadAllGift fail,code:$code,failReason:$failReason"
                    )
                }
            })
        }
    }

    /**
     * The fragment itself listens on all six views, and onClick tells them apart by id.
     */
    private fun bindClickListeners() {
        view?.findViewById<ImageView>(R.id.choose_album_add)?.run {
            setOnClickListener(this@GroupSendPhotoFragment)
        }
        view?.findViewById<ImageView>(R.id.close_send_photo_panel)
            ?.run { setOnClickListener(this@GroupSendPhotoFragment) }
        view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)
            ?.run {
                setOnClickListener(this@GroupSendPhotoFragment)
            }
        view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)
            ?.run {
                setOnClickListener(this@GroupSendPhotoFragment)
            }
        view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)
            ?.run {
                setOnClickListener(this@GroupSendPhotoFragment)
            }
        view?.findViewById<LoadingButton>(R.id.send_tv)
            ?.run { setOnClickListener(this@GroupSendPhotoFragment) }
    }


    /**
     * Returns false for a null id as well as for 0 or a negative id. For example, newInstance(3)
     * gives false and newInstance(3, 42) gives true.
     */
    private fun hasPersonalId(): Boolean {
        return personalId?.let { it > 0L } ?: false
    }

    /**
     * Has to be followed by finishSending on every outcome; otherwise sending stays true and later
     * taps are ignored.
     */
    private fun startSending() {
        sending = true

            view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
                showLoadingProgress()
            }

    }

    /**
     * text is what the button shows once loading ends: the remaining-count text in batch mode, or
     * the single-send text.
     */
    private fun finishSending(text: String) {
        sending = false

            view?.findViewById<LoadingButton>(R.id.send_tv)?.run {
                hideLoadingWithText(text)
            }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Close runs the activity's back handling.
            R.id.close_send_photo_panel -> activity?.run { onBackPressed() }
            R.id.choose_album_add -> {
                openImageSelector()
            }
            // Each gift tap selects its own view, clears the other two, and copies that view's
            // gift into selectedGift.
            R.id.gift_item1 -> {
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.run {
                    setItemSelected(true)
                }
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.run {
                    setItemSelected(false)
                }
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.run {
                    setItemSelected(false)
                }
                selectedGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.getGiftInfo()

            }
            R.id.gift_item2 -> {

                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.run {
                    setItemSelected(false)
                }
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.run {
                    setItemSelected(true)
                }
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.run {
                    setItemSelected(false)
                }

                selectedGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.getGiftInfo()
            }
            R.id.gift_item3 -> {
                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item1)?.run {
                    setItemSelected(false)
                }

                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item2)?.run {
                    setItemSelected(false)
                }

                view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.run {
                    setItemSelected(true)
                }

                selectedGift = view?.findViewById<GroupSendChooseGiftItemView>(R.id.gift_item3)?.getGiftInfo()
            }


            // The button is enabled only after a pick, so photoPath is normally set here; the
            // senders still check it.
            R.id.send_tv -> {

                // Type 1 goes straight to the photo upload paths. Other types need a thumbnail
                // first, which sendPhotoFromPath provides before it calls the video senders.
                if(mediaType == 1){
                    if (hasPersonalId()) {
                        sendSinglePhoto()
                    } else {
                        sendBatchPhoto()
                    }
                }else{
                    sendPhotoFromPath(photoPath)
                }


            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result with data is handled whatever its requestCode; the picker from
        // openImageSelector is the only activity started in this class.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Storage read permission is requested before the picked result is read. On denial,
            // only a toast appears and nothing is stored.
            PermissionManager.requestPermission(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : PermissionManager.PermissionsListener() {
                    override fun onPermissionGranted() {
                        var resultList = ResourceSelectorAPI.obtainResult(
                            resultCode,
                            data
                        )
                        // An empty or missing result leaves the previous pick and the button state
                        // unchanged.
                        if(resultList == null || resultList.isEmpty()){
                            return
                        }
                        // Only the first item is used, which matches maxNumber(1) in
                        // openImageSelector.
                        mediaType = resultList.get(0).type
                        photoPath =  resultList.get(0).path
                        // The picked file replaces the add icon as a preview, loaded with 6dp
                        // converted to pixels. The replace icon then appears, and tapping the
                        // preview opens the picker again.
                        ImageLoader2.loadRounded(view?.findViewById<ImageView>(R.id.choose_album_add),resultList.get(0).path,0,DisplayUtils.dpToPx(6f),0)
                        view?.findViewById<ImageView>(R.id.replace_photo_iv)?.setVisibility(View.VISIBLE)
                        // Enabling the button here is what makes the send paths reachable.
                        view?.findViewById<LoadingButton>(R.id.send_tv)?.isEnabled = true

                    }

                    override fun onPermissionDenied(noPermissionsList: List<PermissionManager.NoPermission>) {
                        super.onPermissionDenied(noPermissionsList)
                        ToastUtil.show(R.string.personal_permission_tip)
                    }
                })
        }

    }


    /**
     * Opens the picker for a single item with no preselection. The length and duration filters are
     * passed as given and decide which files can be chosen; the result comes back through
     * onActivityResult.
     */
    private fun openImageSelector() {

        ResourceSelectorAPI.from(
            this
        ).imageLoader(
            ImageSelectorLoader::class.java
        ).type(3)
            .maxNumber(1).selectedList(null)
            .selectableFilter(
                TotalFileLengthSelectableFilter(52428800),
                DurationSelectableFilter(2, 5000),
                DurationSelectableFilter(1, 121000)
            )
            .start()
    }



    companion object Factory {

        /**
         * personalId defaults to null. In that case the key is not written, onViewCreated reads 0,
         * and the fragment runs in batch mode.
         */
        fun newInstance(remainTimes: Long, personalId: Long? = null): GroupSendPhotoFragment {
            return GroupSendPhotoFragment().apply {
                arguments = Bundle().apply {
                    personalId?.run { putLong("args_to_personal", personalId) }
                    putLong("args_remain_times", remainTimes)
                }
            }

        }
    }




    /**
     * Batch photo send. It needs a gift, a picked path, a remaining count above zero and no send
     * already in progress.
     */
    private fun sendBatchPhoto() {
        val filePath = this.photoPath

        if (selectedGift != null && filePath != null && remainTimes > 0 && !sending) {

            startSending()

            // Counts sends made so far from a start of 3: remainTimes 3 gives index 1, 2 gives 2,
            // and 1 gives 3.
            var groupIndex: Int = (4 - remainTimes).toInt()
            AxisHub.getService(IIM::class.java)?.run {
                batchSendPrivatePhoto(
                    filePath,
                    selectedGift?.propsId!!,
                    object : IMsgBatchSendCallback {
                        // The callbacks check the activity before calling getString or touching
                        // the view, since the reply can arrive after the screen has closed.
                        override fun sendFail(code: Int, errorMsg: String?) {
                            if (activity != null && !activity!!.isDestroyed) {
                                // Code 17 suppresses the failure log and toast, but the button is
                                // still reset with the unchanged count.
                                if (code != 17) {
                                    Logger2.info("GroupSendPhotoFragment", "${getString(R.string.str_send_fail)}:$errorMsg")
                                    ToastUtil.show(
                                        getString(R.string.str_send_fail) + ":" + errorMsg
                                    )
                                }
                                finishSending(
                                    String.format(
                                        getString(R.string.str_group_send_panel_send),
                                        remainTimes
                                    )
                                )
                            }

                        }

                        override fun sendSuccess() {
                            if (activity != null && !activity!!.isDestroyed) {
                                Logger2.info(
                                    "GroupSendPhotoFragment",
                                    "sendSuccess"
                                )
                                ToastUtil.show(
                                    getString(R.string.str_send_success)
                                )
                                // The guard keeps the count from going below zero.
                                if (remainTimes > 0) {
                                    remainTimes -= 1
                                }
                                finishSending(
                                    String.format(
                                        getString(R.string.str_group_send_panel_send),
                                        remainTimes
                                    )
                                )
                                // Posts the new count through Sly as a GroupSendEvent and a
                                // StringEvent through RxBus, then closes the activity.
                                Sly.postMessage(GroupSendEvent(2, remainTimes))
                                RxBus.getInstance().post(StringEvent("message"))
                                activity?.finish()
                            }
                        }
                    },
                    groupIndex
                )
            }

        }else{
            // When the preconditions fail, only the daily-limit case gives feedback. A missing
            // gift, a missing path or a send already in progress returns silently.
            if(remainTimes <= 0){
                ToastUtil.show(getString(R.string.str_group_send_limited_today))
            }
        }
    }

    /**
     * Single photo send to personalId. It is reached only when hasPersonalId() is true, so the
     * non-null assertions on the id hold on that path.
     */
    private fun sendSinglePhoto() {

        val filePath = photoPath

        if (selectedGift != null && filePath != null) {
            if (personalId!! > 0 && !sending) {

                startSending()

                AxisHub.getService(IIM::class.java)?.run {
                    // Shares the batch callback interface; the target id is passed last, where the
                    // batch calls pass a group index.
                    singleSendPrivatePhoto(
                        filePath,
                        selectedGift?.propsId!!,
                        object : IMsgBatchSendCallback {
                            override fun sendFail(code: Int, errorMsg: String?) {
                                if (activity != null && !activity!!.isDestroyed) {
                                    if (code != 17) {
                                        Logger2.info(
                                            "GroupSendPhotoFragment",
                                            "${getString(R.string.str_send_fail)}:$errorMsg"
                                        )
                                        ToastUtil.show(
                                            getString(R.string.str_send_fail) + ":" + errorMsg
                                        )
                                    }
                                    // Single mode resets the button to the fixed single-send text
                                    // on both outcomes, and success never changes remainTimes.
                                    finishSending(
                                        getString(R.string.str_signal_send_panel_send)
                                    )
                                }

                            }

                            override fun sendSuccess() {
                                if (activity != null && !activity!!.isDestroyed) {
                                    Logger2.info(
                                        "GroupSendPhotoFragment",
                                        "sendSuccess"
                                    )
                                    ToastUtil.show(
                                        getString(R.string.str_send_success)
                                    )
                                    finishSending(
                                        getString(R.string.str_signal_send_panel_send)
                                    )

                                    activity?.finish()
                                }
                            }
                        },
                        personalId!!
                    )
                }

            }

        }

    }


    /**
     * Reached from sendPhotoFromPath after startSending has already run. That is why it has no
     * sending check and why its else branch calls finishSending.
     */
    private fun sendBatchVideo(videoPath: String?, thumbPath: String?) {

        if (selectedGift != null && videoPath != null && thumbPath != null && remainTimes > 0) {

            // Uses the same group index as the batch photo path; for example, remainTimes 2 gives
            // 2.
            var groupIndex: Int = (4 - remainTimes).toInt()

            AxisHub.getService(IIM::class.java)?.run {
                batchSendPrivateVideo(
                    videoPath,
                    thumbPath,
                    selectedGift?.propsId!!,
                    object : IMsgBatchSendCallback {
                        override fun sendFail(code: Int, errorMsg: String?) {
                            if (activity != null && !activity!!.isDestroyed) {
                                if (code != 17) {
                                    Logger2.info(
                                        "GroupSendPhotoFragment",
                                        "${getString(R.string.str_send_fail)}:$errorMsg"
                                    )
                                    ToastUtil.show(
                                        getString(R.string.str_send_fail) + ":" + errorMsg
                                    )
                                }
                                finishSending(
                                    String.format(
                                        getString(R.string.str_group_send_panel_send),
                                        remainTimes
                                    )
                                )
                            }

                        }

                        override fun sendSuccess() {
                            if (activity != null && !activity!!.isDestroyed) {
                                Logger2.info(
                                    "GroupSendPhotoFragment",
                                    "sendSuccess"
                                )
                                ToastUtil.show(
                                    getString(R.string.str_send_success)
                                )
                                if (remainTimes > 0) {
                                    remainTimes -= 1
                                }
                                finishSending(
                                    String.format(
                                        getString(R.string.str_group_send_panel_send),
                                        remainTimes
                                    )
                                )
                                Sly.postMessage(GroupSendEvent(2, remainTimes))
                                RxBus.getInstance().post(StringEvent("message"))
                                activity?.finish()
                            }
                        }
                    },
                    groupIndex
                )
            }

        }else{
            if(remainTimes <= 0){
                ToastUtil.show(getString(R.string.str_group_send_limited_today))
            }
            // Resets the button after a failed precondition and shows the current count.
            finishSending(
                String.format(
                    getString(R.string.str_group_send_panel_send),
                    remainTimes
                )
            )
        }
    }


    /**
     * Single-target video send. startSending has already run in sendPhotoFromPath, so this method
     * checks no sending flag.
     */
    private fun sendSingleVideo(videoPath: String?, thumbPath: String?) {
        if (selectedGift != null && videoPath != null && thumbPath != null) {
            if (personalId!! > 0) {


                AxisHub.getService(IIM::class.java)?.run {
                    singleSendPrivateVideo(
                        videoPath,
                        thumbPath,
                        selectedGift?.propsId!!,
                        object : IMsgBatchSendCallback {
                            override fun sendFail(code: Int, errorMsg: String?) {
                                if (activity != null && !activity!!.isDestroyed) {
                                    if (code != 17) {
                                        Logger2.info(
                                            "GroupSendPhotoFragment",
                                            "${getString(R.string.str_send_fail)}:$errorMsg"
                                        )
                                        ToastUtil.show(
                                            getString(R.string.str_send_fail) + ":" + errorMsg
                                        )
                                    }
                                    finishSending(
                                        getString(R.string.str_signal_send_panel_send)
                                    )
                                }
                            }

                            override fun sendSuccess() {
                                if (activity != null && !activity!!.isDestroyed) {
                                    Logger2.info(
                                        "GroupSendPhotoFragment",
                                        "sendSuccess"
                                    )
                                    ToastUtil.show(
                                        getString(R.string.str_send_success)
                                    )
                                    finishSending(
                                        getString(R.string.str_signal_send_panel_send)
                                    )
                                    activity?.finish()
                                }
                            }
                        },
                        personalId!!
                    )
                }

            }

        } else {
            // Clears the loading state when the gift or either path is missing.
            finishSending(getString(R.string.str_signal_send_panel_send))
        }

    }


    /**
     * Sends a non-photo pick as a video: it finds a thumbnail next to the file or builds one off
     * the main thread, then hands both paths to the single or batch video sender.
     */
    @SuppressLint("CheckResult")
    private fun sendPhotoFromPath(path: String?) {

        // These early returns come before startSending, so a send in progress, a null path or a
        // missing file leaves the button untouched and gives no feedback.
        if (sending) {
            return
        }

        if (path == null) return

        val uri = File(path)
        if (!uri.exists()){
            return
        }

        // Loading starts here. The video senders, the catch block or the error consumer clear it.
        startSending()
        // The result of resolvePath is treated as a thumbnail candidate. If it names an existing
        // file, the thumbnail-building step is skipped.
        var thumbPath = PathUtils.resolvePath(path)

        if (!TextUtils.isEmpty(thumbPath) && File(thumbPath).exists()) {
            if (!TextUtils.isEmpty(thumbPath) && File(thumbPath).exists()) {
                if (hasPersonalId()) {
                    sendSingleVideo(path, thumbPath)
                } else {
                    sendBatchVideo(path, thumbPath)
                }
            }
        } else {
            // create the thumbnail off the main thread, falling back to the video itself
            val fileObservable =
                Observable.fromCallable(Callable<String> {
                    // Runs on an IO thread, writes the captured thumbPath and returns it as the
                    // stream value.
                    try {
                        thumbPath =
                            VideoThumbHelper.createVideoThumbnail(
                                context!!,
                                path
                            )
                        // When no thumbnail file was produced, the video file itself is used as
                        // the thumbnail.
                        if (TextUtils.isEmpty(thumbPath) || !File(thumbPath).exists()) {
                            thumbPath = path
                        }
                        thumbPath
                    } catch (e: Exception) {
                        // On an exception, the button is reset on the main thread through
                        // view.post. The empty string returned makes the subscriber skip sending.
                        Logger2.error(
                            "GroupSendPhotoFragment",
                            "e.msg:${e.message}"
                        )

                        view?.post {
                            finishSending(
                                getString(R.string.str_signal_send_panel_send)
                            )
                        }
                        ""
                    }
                })



            // Thumbnail work runs on Schedulers.io(), and the result arrives on the main thread,
            // where the senders touch views.
            thumbDisposable = fileObservable.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                Consumer<String> { file ->
                    if (!TextUtils.isEmpty(file) && File(file).exists()) {
                        // The mode is read again when the result arrives and gives the same answer
                        // as before the thumbnail step.
                        if (hasPersonalId()) {
                            sendSingleVideo(path, file)
                        } else {
                            sendBatchVideo(path, file)
                        }
                    }
                },
                Consumer<Throwable> { throwable ->
                    Logger2.error(
                        "GroupSendPhotoFragment",
                        "e.msg:${throwable.message}"
                    )
                    // Errors from the stream reset the button with the single-send text in both
                    // modes.
                    finishSending(
                        getString(R.string.str_signal_send_panel_send)
                    )
                }
            )
        }
    }

    override fun onDestroyView() {
        // Disposing before super stops a pending thumbnail result from calling a sender after the
        // view is destroyed.
        thumbDisposable?.dispose()
        super.onDestroyView()
    }
}
