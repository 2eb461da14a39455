/*
 * Shows the nearby screen: the user's avatar and region, plus an animation view fed with the user
 * info and an anchor list from NearByAnchorViewModel. onViewCreated runs initView,
 * observeViewModel and initData in that order. The view model must be created before initData
 * calls its load methods, because those calls go through the nullable mViewModel. Background music
 * starts in initData, pauses on onPause or when the fragment is hidden, and resumes on onResume
 * while visible. It is released in onDestroyView together with the VIP listener registered in
 * initData. VIP status decides what tapping an anchor does, and status changes are pushed into the
 * animation view.
 */
package com.dorvarex.guestclient.match.nearby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.VipChangedListener
import com.dorvarex.callme.commonresource.entity.UserInfo
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.personal.api.IPersonalPageService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.utils.MusicPlayer
import com.dorvarex.guestclient.viewmodel.NearByAnchorViewModel
import com.dorvarex.guestclient.widget.NearByAnimationView
import com.gyf.immersionbar.ImmersionBar
import tv.athena.core.axis.AxisHub

class NearByFragment : BaseImmersionFragment() {

    companion object {

    }

    /**
     * Assigned in initData, which runs from onViewCreated before the first onResume, so the music
     * methods below can use it.
     */
    private lateinit var gameMusicHelper: MusicPlayer
    private var mViewModel: NearByAnchorViewModel? = null
    /**
     * Registered in initData and unregistered in onDestroyView. The isAlive check keeps a late
     * callback from reaching for a view that is gone.
     */
    private val vipListener = object : VipChangedListener {
        override fun onChanged(isVip: Boolean) {
            if (isAlive()) {
                requireView().findViewById<NearByAnimationView>(R.id.anim2).run {
                    setVIP(isVip)
                }
                AxisHub.getService(IEventReporter::class.java)?.run {
                    // Non-VIP and VIP states report different event codes.
                    reportEvent(if (!isVip) "15001" else "15002", "0002")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nearby, container, false)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).run {
            statusBarColor(R.color.black)
            // If the view does not exist yet, the safe call passes null to titleBar instead of
            // contentView.
            titleBar(this@NearByFragment.view?.findViewById<View>(R.id.contentView)).init()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeViewModel()
        initData()
    }

    private fun initView() {
        with(requireView()) {
            // A VIP user's tap opens the tapped anchor's personal page by uid. Any other user is
            // sent to the VIP page with argument 8. Each branch reports its own event.
            findViewById<NearByAnimationView>(R.id.anim2).setClickListener { anchorInfoVo ->
                if (AxisHub.getService(WalletApi::class.java)?.isVip() == true) {
                    activity?.let {
                        AxisHub.getService(IPersonalPageService::class.java)?.toPersonalPage(it, anchorInfoVo.uid)
                    }
                    AxisHub.getService(IEventReporter::class.java)?.run { reportEvent("15004", "0001") }
                } else {
                    activity?.let {
                        AxisHub.getService(WalletApi::class.java)?.toVipPage(it, 8)
                        AxisHub.getService(IEventReporter::class.java)?.run { reportEvent("15003", "0001") }
                    }
                }
            }
        }
    }

    private fun observeViewModel() {
        // The view model is scoped to this fragment. The observers are tied to viewLifecycleOwner,
        // so they detach when the view is destroyed.
        mViewModel = ViewModelProviders.of(this)[NearByAnchorViewModel::class.java]
        mViewModel?.run {
            anchorList.observe(viewLifecycleOwner, Observer { bindAnimationData() })
            userInfo.observe(viewLifecycleOwner, Observer { showUserInfo(it) })
        }

    }

    // The animation needs both the user info and the anchor list
    private fun bindAnimationData() {
        // Either LiveData may emit first, so both values are checked before the non-null reads
        // below. Whichever arrives second performs the binding.
        mViewModel?.userInfo?.value ?: return
        mViewModel?.anchorList?.value ?: return
        requireView().findViewById<NearByAnimationView>(R.id.anim2).run {
            setMInfo(mViewModel?.userInfo?.value!!)
        }
        requireView().findViewById<NearByAnimationView>(R.id.anim2).run {
            setData(mViewModel?.anchorList?.value!!)
        }
    }

    private fun initData() {
        mViewModel?.loadUserInfo()
        mViewModel?.loadNearByAnchors()
        RxBus.getInstance().reset()
        gameMusicHelper = MusicPlayer()
        gameMusicHelper.play("match_search_bgm.mp3", true)
        AxisHub.getService(WalletApi::class.java)?.registerVipChangedListener(vipListener)
    }

    private fun showUserInfo(userInfo: UserInfo) {
        // Returns early if the fragment is no longer alive, so nothing is bound to a detached
        // view.
        if (!isAlive()) return
        with(requireView()) {
            ImageLoader2.loadNoCache(findViewById<ImageView>(R.id.userIconIv),
                    userInfo.avatar, R.drawable.default_img_avatar_bg)
            findViewById<TextView>(R.id.regionTv).text = userInfo.region
        }
        // Calling bindAnimationData here lets the animation bind when the user info arrives after
        // the anchor list.
        bindAnimationData()
    }

    override fun onPause() {
        super.onPause()
        pauseMusic()
    }

    override fun onResume() {
        super.onResume()
        syncMusic()
    }

    private fun pauseMusic() {
        gameMusicHelper.pause()
    }

    private fun syncMusic() {
        // If onResume runs while the fragment is hidden, this keeps the music paused instead of
        // resuming it.
        if (!isHidden) {
            gameMusicHelper.resume(false)
        } else {
            gameMusicHelper.pause()
        }
    }

    /**
     * Hiding or showing the fragment does not trigger onPause or onResume, so the music is paused
     * or synced here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            pauseMusic()
        } else {
            syncMusic()
        }
    }

    override fun onDestroyView() {
        Logger2.info("NearByFragment", " NearByFragment::onDestroyView")
        // The player is released and the VIP listener removed before super.onDestroyView, so VIP
        // changes stop reaching a fragment whose view is gone.
        gameMusicHelper.release()
        AxisHub.getService(WalletApi::class.java)?.unRegisterVipChangedListener(vipListener)
        super.onDestroyView()
    }
}
