/*
 * Shows one private photo or video and decides whether it is shown plainly or blurred behind a
 * lock that the viewer can pay to open through the wallet service. newInstance passes its
 * arguments through companion fields, not a Bundle. onViewCreated then sets up the browser view,
 * the lock tap, the view model and its observers, and starts the price and paid-state requests.
 * The payResult observer gives the browser view a blurred or clear bean, and the userPrice
 * observer refreshes the lock tips and recharge prompt. Most branches read the blur flag on that
 * bean through isLocked.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.UidResolver
import com.dorvarex.callme.personal.ResourceIds
import com.dorvarex.callme.personal.SecretResViewModel
import com.dorvarex.callme.personal.api.IViewPrivatePicService
import com.dorvarex.callme.personal.model.SecretPhotoBean
import com.dorvarex.callme.personal.widget.SecretBrowserView
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.live.bean.UserPriceData
import tv.athena.core.axis.AxisHub

class SecretPhotoBrowserFragment : BaseFragment() {
    private lateinit var secretResViewModel: SecretResViewModel

    /**
     * These fields live in the companion, so every instance of the fragment reads the same values,
     * and the latest newInstance call decides them.
     */
    companion object {
        var photoUrl: String? = null
        var mediaType: Int? = null
        var secretEnabled: Boolean? = null
        var resourceId: String? = null
        var ownerUid: Long? = null
        var sourcePage: String? = null
        /**
         * newInstance does not set priceData; the userPrice observer fills it, and getPhotoPrice
         * reads it.
         */
        var priceData: UserPriceData? = null

        @JvmStatic
        fun newInstance(
            url: String?,
            type: Int,
            enableSecret: Boolean,
            resourceId: String?,
            uid: Long,
            sourcePage: String?
        ): SecretPhotoBrowserFragment {
            // The fragment is created first and the companion fields are overwritten afterwards,
            // so any earlier instance now sees these values too.
            val secretPhotoBrowserFragment = SecretPhotoBrowserFragment()
            this.photoUrl = url
            this.mediaType = type
            this.secretEnabled = enableSecret
            this.resourceId = resourceId
            this.ownerUid = uid
            this.sourcePage = sourcePage
            return secretPhotoBrowserFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceIds.Layout2.secret_photo_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViewModel must run before observeViewModel and loadData, because both touch the
        // lateinit secretResViewModel and would throw if it were still unset.
        initSecretView()
        bindLockClick()
        initViewModel()
        observeViewModel()
        loadData()
    }

    private fun isSecretEnabled(): Boolean {
        // A null secretEnabled counts as false.
        return secretEnabled == true
    }

    private fun initSecretView() {
        // There are three cases. Non-secret media shows at once, and the viewer's own secret media
        // shows with the play control hidden. Anyone else's secret media waits for a tap on the
        // browser view, which then checks VIP status.
        if (isSecretEnabled()) {
            //是自己的不能买
            if (UidResolver.getUid() == ownerUid) {
                requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                    .setPlayVisibility(View.GONE)
                refreshMediaView()
            } else {
                requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                    .setOnClikListioner(View.OnClickListener {
                        checkVipStatus()
                    })
            }
        } else {
            requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                .setPlayVisibility(View.GONE)
            refreshMediaView()
        }
    }

    /**
     * If the wallet service is absent, the safe call skips the check and nothing changes. VIP
     * users see the media directly, and others fall through to the paid-state check.
     */
    private fun checkVipStatus() {
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.isVip(object : VipChangedListener {
            override fun onChanged(isVip: Boolean) {
                // The answer can arrive after the view is gone, and the view lookups would then
                // throw.
                if (!isAlive()) {
                    return
                }
                if (isVip) {
                    refreshMediaView()
                } else {
                    checkUnlockState()
                }
            }
        })
    }

    private fun checkUnlockState() {
        // payResult is null until queryResPaid answers, and null is treated like false, so the
        // lock state is refreshed.
        val value = secretResViewModel.payResult.value
        if(true == value){
            refreshMediaView()
        }else{
            updateLockState()
        }
    }

    private fun observeViewModel() {
        // Null prices are ignored. Each non-null price replaces priceData and re-runs
        // updateLockState, so the tips and dialog use the new price.
        secretResViewModel.userPrice.observe(this, Observer<UserPriceData?> {
            if (null != it) {
                priceData = it
                updateLockState()
            }
        })
        secretResViewModel.payResult.observe(this, Observer<Boolean> {
            // A blurred bean is possible only when payResult is false, the media is secret, the
            // viewer is not the owner and sync is enabled. Even then, a VIP check runs first, and
            // every other case gets a clear bean.
            if (!it && isSecretEnabled() && !isOwner() && BasicConfig.isSyncEnabled() == true) {//needsync
                AxisHub.serviceHolder.getService(WalletApi::class.java)?.isVip(object : VipChangedListener {
                    override fun onChanged(isVip: Boolean) {
                        if (!isAlive()) {
                            return
                        }
                        if (isVip || isOwner()) {
                            val secretPhotoBean = SecretPhotoBean(
                                photoUrl,
                                mediaType,
                                false
                            )
                            requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                                .setUrl(secretPhotoBean)
                        } else {
                            // The blurred bean is set before updateLockState, so that call finds a
                            // non-null bean and isLocked returns false, which lets the tips and
                            // dialog appear.
                            val secretPhotoBean = SecretPhotoBean(
                                photoUrl,
                                mediaType,
                                true
                            )
                            requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                                .setUrl(secretPhotoBean)

                            updateLockState()
                        }
                    }
                })
            } else {
                val secretPhotoBean = SecretPhotoBean(
                    photoUrl,
                    mediaType,
                    false
                )
                requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
                    .setUrl(secretPhotoBean)
            }
        })
    }

    fun isOwner(): Boolean {
        return UidResolver.getUid() == ownerUid
    }

    /**
     * The price is checked against the balance before paying. resourceId and ownerUid are asserted
     * non-null here and throw if either is missing. On success the media is refreshed only if the
     * fragment is still alive, but photoUrl is recorded as paid in MMKV either way. payFail does
     * nothing, and a short balance opens the recharge dialog instead.
     */
    private fun purchasePhoto() {
        val price = getPhotoPrice()
        val isEnough = AxisHub.serviceHolder.getService(WalletApi::class.java)?.isCoinsEnough(price) == true
        if (isEnough) {
            AxisHub.serviceHolder.getService(WalletApi::class.java)?.payPrivateRes(
                resourceId!!,
                object :
                    PayPrivateResCallback {
                    override fun paySuccess() {
                        if (isAlive()) {
                            refreshMediaView()
                        }
                        MmkvPreferences.getInstance().putBoolean(photoUrl, true)
                    }

                    override fun payFail(code: Int) {
                    }
                }, ownerUid!!, 3
            )
        } else {
            showRechargeDialog()
        }
    }

    private fun getPhotoPrice(): Long {
        // Until a price arrives, or when viewPrivatePrice is null, the price falls back to 5.
        return priceData?.viewPrivatePrice?.toLong() ?: 5
    }

    /**
     * This acts only for secret media whose browser view already holds a bean, which means after
     * the payResult observer has run. The balance is checked up front, so a short balance also
     * opens the recharge dialog on top of the tips.
     */
    private fun updateLockState() {
        val walletApi = AxisHub.serviceHolder.getService(WalletApi::class.java)
        var enough = walletApi?.isCoinsEnough(getPhotoPrice()) == true
        if (isSecretEnabled() && requireView().findViewById<SecretBrowserView>(
                ResourceIds.Id2.scretBrowserView
            ).secretPhotoBean != null
        ) {
            // showPhoto is true only for mediaType 1; any other type gets the video wording.
            showLockTips(mediaType == 1)
            if (!enough) {
                showRechargeDialog()
            }
        }
    }

    /**
     * If the bean is not blurred, the lock tips are hidden through refreshMediaView instead of
     * being shown.
     */
    private fun showLockTips(showPhoto: Boolean) {
        if (isLocked()) {
            refreshMediaView()
            return
        }
        val group = requireView().findViewById<Group>(ResourceIds.Id2.lock_tips)
        group.setVisibility(View.VISIBLE)

        // A missing wallet service counts as a zero balance. For example, with a balance of 3 and
        // the fallback price of 5, the text asks the viewer to recharge rather than tap to unlock.
        val balance = AxisHub.serviceHolder.getService(WalletApi::class.java)?.coinsBalance ?: 0L
        val textView = requireView().findViewById<TextView>(ResourceIds.Id2.lock_tv)
        textView.text = context?.getString(
            if (balance < getPhotoPrice()) ResourceIds.string.recharge_to_unlock else ResourceIds.string.click_to_unlock,
            if (showPhoto) context?.getText(ResourceIds.string.text_photo) else context?.getText(
                ResourceIds.string.text_video
            )
        )
    }

    /**
     * Like showLockTips, this returns early when nothing is blurred. It also skips the dialog when
     * the fragment is not attached, because there would be no context to show it in.
     */
    private fun showRechargeDialog() {
        if (isLocked()) {
            refreshMediaView()
            return
        }
        if (!isAdded) {
            return
        }
        context?.let {
            AxisHub.serviceHolder.getService(IViewPrivatePicService::class.java)?.showViewPicRechargeDialog(
                it, 0,
                {
                    purchasePhoto()
                    reportImEvent(10721, "0001")
                },
                {
                    // activity!! throws if the fragment has been detached by the time this button
                    // is tapped.
                    AxisHub.serviceHolder.getService(WalletApi::class.java)?.toVipPage(
                        activity!!, 3
                    )
                    reportImEvent(10722, "0001")
                }, {
                    reportImEvent(10723, "0001")
                }
            )
            // This reports that the dialog was shown, separately from the three button reports.
            reportImEvent(10720, "0002")
        }
    }

    /**
     * Returns true when there is no bean or its blur is not exactly true, meaning nothing is
     * hidden; callers then show the media instead of the lock UI.
     */
    private fun isLocked(): Boolean {
        val secretPhotoBean = requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView).secretPhotoBean
        return secretPhotoBean == null || secretPhotoBean.blur != true
    }

    private fun refreshMediaView() {
        // Only type 2 takes the video path, and null or any other value is treated as an image.
        if (mediaType == null || mediaType != 2) {
            hideVideoView()
        } else {
            showVideoView()
        }
        // Both the description and the lock tips are hidden whichever branch ran, because after
        // this call the media counts as viewable.
        requireView().findViewById<TextView>(ResourceIds.Id2.desc).setVisibility(View.GONE)
        requireView().findViewById<Group>(ResourceIds.Id2.lock_tips).setVisibility(View.GONE)
    }

    private fun hideVideoView() {
        requireView().findViewById<FrameLayout>(ResourceIds.Id2.video_container).setVisibility(View.GONE)

        requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
            .setPlayVisibility(View.INVISIBLE)

        requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
            .refreshImage()
    }

    private fun showVideoView() {
        requireView().findViewById<FrameLayout>(ResourceIds.Id2.video_container)
            .setVisibility(View.VISIBLE)

        // commitAllowingStateLoss keeps this from throwing after state is saved. A PlayVideoFragment
        // already under the tag is kept, so a repeated call adds no second player.
        if (childFragmentManager.findFragmentByTag("PlayVideoFragment2") == null) childFragmentManager.beginTransaction()
            .add(
                ResourceIds.Id2.video_container,
                PlayVideoFragment.newInstance(photoUrl, true),
                "PlayVideoFragment2"
            )
            .addToBackStack("PlayVideoFragment2")
            .commitAllowingStateLoss()
        // The play control is made visible again after hideVideoView set it invisible.
        requireView().findViewById<SecretBrowserView>(ResourceIds.Id2.scretBrowserView)
            .setPlayVisibility(View.VISIBLE)
    }

    private fun bindLockClick() {
        // A tap on the lock area goes straight to purchase, without the VIP check that the browser
        // view's own click performs.
        requireView().findViewById<View>(ResourceIds.Id2.lock_click_view)
            .setOnClickListener {
                purchasePhoto()
            }
    }

    private fun loadData() {
        // Each request is sent only when its id is known. A missing ownerUid leaves priceData
        // unset, and a missing resourceId skips the paid-state query.
        if (null != ownerUid) {
            secretResViewModel.requestUserActionPrice(ownerUid!!)
        }
        if (null != resourceId) {
            secretResViewModel.queryResPaid(resourceId!!)
        }
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, so it outlives a recreated view but not the
        // fragment itself.
        secretResViewModel = ViewModelProviders.of(this)
            .get(SecretResViewModel::class.java)
    }

    private fun reportEvent(eventId: Int, templateClass: String?, map: Map<String, Any?>? = null) {
        // Events go out only when sync is enabled and the reporter service is present.
        if (BasicConfig.isSyncEnabled() == true) {
            AxisHub.serviceHolder.getService(IEventReporter::class.java)?.reportEvent(eventId.toString(), templateClass, map)
        }
    }

    private fun reportImEvent(eventId: Int, templateClass: String?, parameter1: Int? = null) {
        // Only viewers who came from the IM source page are reported. A null parameter1 is still
        // sent, as key1 mapped to null.
        if (TextUtils.equals(sourcePage, "source_page_from_im")) {
            reportEvent(eventId, templateClass, mapOf("key1" to parameter1))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
