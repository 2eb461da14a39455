/*
 * Shows one user's album as a swipeable pager and lets the viewer pay coins to unlock items that
 * are not yet viewable. onViewCreated reads the user id and start page from the arguments, builds
 * the adapter, registers coin, page and event-bus listeners, then asks the activity-scoped view
 * model for the album. ResourceListObserver copies each result into the resources list, which the
 * page callback, the bus handlers and the payment callback all index by pager position. A locked
 * item either goes straight to payment or opens a recharge dialog. A successful payment marks the
 * item viewable, redraws its page and posts bus events.
 */
package com.dorvarex.callme.personal.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.selnovel.live.gift.PayPrivateResCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.event.PaySecretSucEvent
import com.selnovel.live.gift.event.UnlockAllResEvent
import com.selnovel.live.gift.event.PrivateGalleryUnlockedEvent
import com.dorvarex.callme.framework.platform.BaseFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.PersonalViewModel
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.activity.VideoPreviewActivity
import com.dorvarex.callme.personal.adapter.ClientGalleryBrowserAdapter
import com.dorvarex.callme.personal.api.bean.Resource
import com.dorvarex.callme.personal.dialog.ViewPicRechargeDialogFragment
import com.dorvarex.callme.statistic.IEventReporter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.personal_anchor_gallery_browser_fragmennt.*
import tv.athena.core.axis.AxisHub

/**
 * Description: 我的 相册 Fragment
 *
 */
class ClientGalleryBrowserFragment : BaseFragment() {
    /**
     * Assigned in loadResources from the activity's ViewModelProviders, so fragments of the same
     * activity share it. The page callback and the list observer both post the position text
     * through it.
     */
    private lateinit var viewModel: PersonalViewModel

    private var adapter: ClientGalleryBrowserAdapter? = null
    /**
     * Holds the last loaded album. The same list instance is handed to the adapter, so an index
     * here is also a pager position.
     */
    private val resources: MutableList<Resource> = mutableListOf()

    private var userId: Long = 0
    private var currentPosition: Int = 0
    /**
     * Size of the last loaded list, used as the denominator of the position text.
     */
    private var totalCount: Int = 0

    /**
     * Latest recharge dialog, kept so that a payment success or an unlock-all event can dismiss
     * it.
     */
    private var useCoinDialog: ViewPicRechargeDialogFragment? = null

    /**
     * Passes each balance change from the wallet service to the adapter. Held in a field so the
     * same instance can be unregistered in onDestroyView.
     */
    private val coinsListener = CoinsChangedListener {
        adapter?.unlockCount = it
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.personal_anchor_gallery_browser_fragmennt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read from the arguments, which a fragment that the system recreates keeps.
        userId = arguments?.getLong("userId") ?: 0
        currentPosition = arguments?.getInt("currentPosition") ?: 0

        initView()
        registerListeners()
        loadResources()
    }

    private fun initView() {
        adapter = ClientGalleryBrowserAdapter(childFragmentManager)
        // Viewable items need nothing. For a locked item the wallet checks the balance against 5:
        // if it passes, payment starts for the current page; otherwise the recharge dialog opens.
        adapter?.onResourceClick = {
            if (it.isCanView) {
                // 不需要处理
            } else {
                // 查询余额是否充足
                val walletApi = AxisHub.serviceHolder.getService(WalletApi::class.java)
                if (walletApi?.isCoinsEnough(5) == true) {
                    payPrivateResource(useCoinDialog, userId, it, browserVp2.currentItem)
                } else {
                    showUseCoinDialog(it, browserVp2.currentItem)
                }
            }
        }

        browserVp2.adapter = adapter
        // Jumps without animation. The adapter has no data yet, so the observer repeats this once
        // the list arrives.
        browserVp2.setCurrentItem(currentPosition, false)
        // The event is reported only when the callback says the viewer is VIP, with the album
        // owner's id under key2.
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.isVip {
            if (it) {
                AxisHub.serviceHolder.getService(IEventReporter::class.java)
                        ?.reportEvent("10436", "0003", mapOf("key2" to userId))
            }
        }
    }

    private fun registerListeners() {
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.apply {
            registerCoinsChangedListener(coinsListener)
        }
        browserVp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                // The position text is one-based: position 2 of 10 items shows "3/10".
                viewModel.toastMessage.value = "${currentPosition + 1}/${totalCount}"
                val resource = resources[currentPosition]
                if (resource.isCanView) {
                    // 不需要处理
                } else {
                    // checkCoinBalance opens the dialog only when the balance is below 5;
                    // otherwise it just updates the adapter.
                    checkCoinBalance(userId, resource, position)
                }
            }
        })
        // Matching is by id, so every entry carrying the paid id is marked viewable and redrawn.
        // Events are observed on the main thread because the handler touches the adapter, and they
        // are dropped once the fragment is no longer added.
        addDisposable(RxBus.getDefault().register(PaySecretSucEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!isAdded || isDetached) return@subscribe
                    for (index in 0 until resources.size) {
                        if (TextUtils.equals(resources[index].id, it.resId)) {
                            resources[index].isCanView = true
                            adapter?.notifyItemChanged(index)
                        }
                    }
                })

        // Closes any open dialog, marks every item viewable and redraws the whole pager.
        addDisposable(RxBus.getDefault().register(UnlockAllResEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!isAdded || isDetached) return@subscribe
                    useCoinDialog?.dismiss()
                    for (index in 0 until resources.size) {
                        resources[index].isCanView = true
                    }
                    adapter?.notifyDataSetChanged()
                })
    }

    /**
     * Refreshes the balance, then observes the album with this fragment as lifecycle owner, so the
     * observer lives only as long as the fragment.
     */
    private fun loadResources() {
        if (isDetached || !isAdded) return

        val walletApi = AxisHub.serviceHolder.getService(WalletApi::class.java)
        walletApi?.updateCoinsBalanceConsume()

        activity!!.apply {
            viewModel = ViewModelProviders.of(this).get(PersonalViewModel::class.java)
            viewModel.secondaryResources.observe(this@ClientGalleryBrowserFragment, ResourceListObserver(
                    viewModel,
                    this@ClientGalleryBrowserFragment))
        }
        // The result arrives through secondaryResources and is handled by ResourceListObserver.
        viewModel.requestAlbum(userId, null, null, false)
    }

    /**
     * Writes the fragment's private fields directly. A null list is ignored and leaves the current
     * data as it is.
     */
    private class ResourceListObserver(
            private val viewModel: PersonalViewModel,
            private val fragment: ClientGalleryBrowserFragment
    ) : Observer<List<Resource>> {
        override fun onChanged(resources: List<Resource>?) {
            onResourcesLoaded(resources)
        }

        fun onResourcesLoaded(resources: List<Resource>?) {
            resources ?: return
            fragment.totalCount = resources.size
            viewModel.toastMessage.value = "1/${fragment.totalCount}"

            // Clearing and refilling keeps the same list instance that the other handlers and the
            // adapter already hold.
            fragment.resources.clear()
            fragment.resources.addAll(resources)
            fragment.adapter?.setNewData(fragment.resources)

            // Restores the saved page only when it lies inside the new list; for example, position
            // 7 with 5 items is left to the pager.
            if (fragment.currentPosition < fragment.totalCount) {
                fragment.browserVp2.setCurrentItem(fragment.currentPosition, false)
            }
        }
    }

    /**
     * Reads the cached balance, counting it as 0 when there is no wallet service, and passes it to
     * the adapter before comparing it with 5.
     */
    private fun checkCoinBalance(userId: Long, resource: Resource, position: Int) {
        val walletApi = AxisHub.serviceHolder.getService(WalletApi::class.java)
        val coinCount = walletApi?.coinsBalance ?: 0L
        adapter?.unlockCount = coinCount
        if (coinCount < 5) {
            showUseCoinDialog(resource, position)
        }
    }

    /**
     * The dialog's coin callback pays for this same resource and position. The VIP callback opens
     * the VIP page; both callbacks and the dialog's showing report their own events.
     */
    private fun showUseCoinDialog(resource: Resource, position: Int) {
        if (!isAdded || isDetached) return

        useCoinDialog = ViewPicRechargeDialogFragment.newInstance(unlockType = 0, getCoinCallback = {
            AxisHub.serviceHolder.getService(IEventReporter::class.java)
                    ?.reportEvent("10433", "0001", null)
            payPrivateResource(useCoinDialog, userId, resource, position)
        }, getVIPCallback = {
            AxisHub.serviceHolder.getService(WalletApi::class.java)
                ?.toVipPage(context!!, 4)
            AxisHub.serviceHolder.getService(IEventReporter::class.java)
                    ?.reportEvent("10434", "0001", null)
        }, cancelCallback = {})
        useCoinDialog?.show(context)

        AxisHub.serviceHolder.getService(IEventReporter::class.java)
                ?.reportEvent("10432", "0002", null)
    }

    /**
     * On success, a type 1 item posts PaySecretSucEvent, which the handler above applies, and a
     * type 2 item opens VideoPreviewActivity with its url. The dialog is then closed, the item is
     * written back into the adapter at position and redrawn, and the balance is refreshed.
     */
    private fun payPrivateResource(dialog: ViewPicRechargeDialogFragment?, userId: Long, resource: Resource, position: Int) {
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.payPrivateRes(resource.id,
                object : PayPrivateResCallback {
                    override fun paySuccess() {
                        if (isDetached || !isAdded) return
                        if (resource.type == 1) {
                            RxBus.getDefault().post(PaySecretSucEvent(resource.id))
                        } else if (resource.type == 2) {
                            context?.let { c ->
                                VideoPreviewActivity.start(c, resource.url)
                            }
                        }
                        dialog?.dismiss()

                        resource.isCanView = true
                        adapter?.apply {
                            data?.set(position, resource)
                            notifyItemChanged(position)
                        }
                        // Once every item is paid for, the whole private gallery is unlocked.
                        if (resources.all { it.isCanView }) {
                            RxBus.getDefault().post(PrivateGalleryUnlockedEvent())
                        }
                        AxisHub.serviceHolder.getService(WalletApi::class.java)
                                ?.updateCoinsBalanceConsume()
                    }

                    override fun payFail(code: Int) {
                    }

                }, userId, 4)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in registerListeners, so the wallet service no longer
        // updates a destroyed view's adapter.
        AxisHub.serviceHolder.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
    }

    companion object Creator {
        @JvmStatic
        fun create(userId: Long, currentPosition: Int): ClientGalleryBrowserFragment {
            val fragment = ClientGalleryBrowserFragment()
            // The keys must match the ones read in onViewCreated.
            fragment.arguments = Bundle().apply {
                putLong("userId", userId)
                putInt("currentPosition", currentPosition)
            }
            return fragment
        }
    }
}
