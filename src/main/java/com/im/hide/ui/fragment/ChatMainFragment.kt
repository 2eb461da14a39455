package com.im.hide.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.commonresource.event.IntEvent
import com.dorvarex.callme.framework.log.Logger2
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.rxbus.RxBus
import com.dorvarex.callme.framework.util.AppConfig2
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.callme.framework.widget.recyclertablayout.RecyclerTabLayout
import com.dorvarex.callme.personal.api.IMyPersonService
import com.dorvarex.callme.personal.api.IUserInfoService
import com.gyf.immersionbar.ImmersionBar
import com.im.api.IIMUI
import com.im.api.event.LikeCountEvent
import com.im.api.event.LikeMeEvent
import com.im.api.event.UnreadChangedEvent
import com.im.hide.ResourceIds.ColorIds
import com.im.hide.ResourceIds.DrawableRes2
import com.im.hide.ResourceIds.LayoutIds
import com.im.hide.ResourceIds.StringRes2
import com.im.hide.ResourceIds.ViewIds
import com.im.hide.helper.AudioPlaybackHelper
import com.im.hide.model.ChatTabTittleBean
import com.im.hide.model.ConversationTabItem
import com.im.hide.ui.adapter.ConversationTabAdapter
import com.im.hide.ui.adapter.IMViewPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.AxisHub
import tv.athena.core.sly.SlyDispatcher
import tv.athena.service.api.event.UnicastMessage

class ChatMainFragment : BaseImmersionFragment() {
    companion object {
        fun newInstance(tabIndex:Int):ChatMainFragment{
            val chatMainFragment = ChatMainFragment()

            val bundle = Bundle()
            bundle.putInt("TAB_INDEX",tabIndex)
            chatMainFragment.arguments = bundle

            return chatMainFragment
        }
    }
    private var currentTab: Int = 0
    private var pagerAdapter: IMViewPagerAdapter? = null
    private var tabAdapter: ConversationTabAdapter? = null

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).navigationBarColor(ColorIds.white).statusBarColor(ColorIds.white).statusBarDarkFont(true).navigationBarDarkIcon(true).init()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.chat_main_frament, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SlyDispatcher.register(this)
        initTabs()
        subscribeEvents()
        refreshMyPage()
        AudioPlaybackHelper.init()
    }

    @MessageBinding
    fun registerUnicast(event: UnicastMessage) {
        Logger2.info("ChatMainFragment", "ServiceUnicastEvent event function:${event.functionName}  " +
                "serviceName: ${event.serviceName}")
        if (event.serviceName == "svc_callme_cast" && event.functionName == "userInfoChangeEvent") {
            Logger2.debug("MatchUserFragment", "update user info")
            refreshMyPage()
        }
    }

    private fun subscribeEvents() {
        addDisposable(RxBus.getDefault()
                .register(UnreadChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateMessageTab(it)
                })

        addDisposable(RxBus.getDefault()
                .register(LikeMeEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateLikeMeTab(it)
                })

        addDisposable(RxBus.getDefault()
                .register(LikeCountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateLikeMeCount(it)
                })

        addDisposable(RxBus.getDefault()
                .register(IntEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var pager = this.requireView().findViewById<ViewPager>(ViewIds.view_pager)
                    pager.currentItem = it?.value!!
                    RxBus.getDefault().remove(IntEvent::class.java)
                })                
    }

    private fun refreshMyPage() {
        val myPageService: IUserInfoService = AxisHub.getService(IUserInfoService::class.java) ?: return
        val userInfo = myPageService.getMyUserInfo() ?: return
        if (!isAlive())
            return
        val defaultIcon = if (userInfo.sex == 1) DrawableRes2.default_male_icon else DrawableRes2.default_female_icon
        ImageLoader2.loadNoCache(this.requireView().findViewById<BorderSquareImageView>(ViewIds.myPageBtn).getMainImageView(), userInfo.avatar, defaultIcon)

        if (MmkvPreferences.getInstance().getBoolean("KEY_FIRST_CLICK_MY_PAGE", true)) {
            val pageRedPoint = this.requireView().findViewById<View>(ViewIds.myPageRedPoint)
            pageRedPoint.visibility = View.VISIBLE
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        pagerAdapter?.getItem(currentTab)?.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        refreshMyPage()
        if (!MmkvPreferences.getInstance().getBoolean("KEY_FIRST_CLICK_MY_PAGE", true)) {
            val pageRedPoint = this.requireView().findViewById<View>(ViewIds.myPageRedPoint)
            pageRedPoint.visibility = View.INVISIBLE
        }
    }

    /**
     * 初始化table
     */
    private fun initTabs() {
        val index :Int = arguments?.getInt("TAB_INDEX")?:0
        val imAdapter = IMViewPagerAdapter(childFragmentManager)
        val chatTabTittles: MutableList<ChatTabTittleBean> = mutableListOf()
        chatTabTittles.add(ChatTabTittleBean("firstPageId", getString(StringRes2.im_tab_messages)))
        chatTabTittles.add(ChatTabTittleBean("secondPageId", getString(StringRes2.im_tab_I_like)))
        chatTabTittles.add(ChatTabTittleBean("thirdPageId", getString(StringRes2.im_tab_like_me)))
        imAdapter.updateTabs(chatTabTittles)
        pagerAdapter = imAdapter

        val viewPager = requireView().findViewById<ViewPager>(ViewIds.view_pager)
        viewPager.offscreenPageLimit=2
        viewPager.adapter = pagerAdapter
        //init title
        tabAdapter = ConversationTabAdapter()

        val lastAllImUnreadNum = AxisHub.getService(IIMUI::class.java)?.getLastAllImUnreadNum(activity)
        val lastLikeUnreadNum = AxisHub.getService(IIMUI::class.java)?.getLikeMeUnreadNum(activity)

        val imKey: MutableList<ConversationTabItem> = mutableListOf()
        imKey.add(ConversationTabItem(lastAllImUnreadNum ?: 0, getString(StringRes2.im_tab_messages)))
        imKey.add(ConversationTabItem(0, getString(StringRes2.im_tab_I_like)))
        imKey.add(ConversationTabItem(lastLikeUnreadNum ?: 0, getString(StringRes2.im_tab_like_me)))
        tabAdapter!!.items = imKey
        tabAdapter!!.notifyDataSetChanged()

        tabAdapter!!.listener=object :ConversationTabAdapter.IListener{
            override fun onClick(item: ConversationTabItem?, position: Int) {
                requireView().findViewById<RecyclerTabLayout>(ViewIds.recycler_tab_layout).setCurrentItem(position,false)
                item?.run {
                    val viewPager = requireView().findViewById<ViewPager>(ViewIds.view_pager)
                    viewPager.currentItem=position
                }
            }

        }
        requireView().findViewById<RecyclerTabLayout>(ViewIds.recycler_tab_layout).setTabAdapter(tabAdapter!!)
        requireView().findViewById<RecyclerTabLayout>(ViewIds.recycler_tab_layout).setCurrentItem(index,false)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<RecyclerTabLayout>(ViewIds.recycler_tab_layout).setCurrentItem(position,false)
                currentTab = position
            }

        })

        requireView().findViewById<BorderSquareImageView>(ViewIds.myPageBtn).setOnClickListener {
            context?.let {
                AxisHub.getService(IMyPersonService::class.java)?.toMy(it)
                MmkvPreferences.getInstance().putBoolean("KEY_FIRST_CLICK_MY_PAGE", false)
                this.requireView().findViewById<View>(ViewIds.myPageRedPoint).visibility = View.INVISIBLE
            }
        }
    }

    private fun updateMessageTab(event: UnreadChangedEvent) {
        tabAdapter?.updateItemCount(0, event.count)
    }

    private fun updateLikeMeTab(likeMeEvent: LikeMeEvent) {
        if (likeMeEvent.count < 0) {
            tabAdapter?.updateItemCount(2, likeMeEvent.count)
        }
    }


    private fun updateLikeMeCount(likeMeCount: LikeCountEvent) {
        if (likeMeCount.count > 0) {
            tabAdapter?.updateItemCount(2, likeMeCount.count)
        }
    }

    override fun onDestroy() {
        SlyDispatcher.unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
