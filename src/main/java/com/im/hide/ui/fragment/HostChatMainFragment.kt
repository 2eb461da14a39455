/*
 * Shows three conversation pages (all, reward, paid) in a ViewPager, with a separate tab strip
 * above them. Taps on the strip and swipes on the pager keep each other in step through
 * setCurrentItem calls. currentPage records the last selected page, so hidden-state changes reach
 * only that page's fragment. Each move to the reward page reports one event, whether it comes from
 * a swipe or from a tap. A search button opens a user search dialog, and a callback from the user
 * list service decides whether that button is shown.
 */
package com.im.hide.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dorvarex.callme.framework.platform.BaseImmersionFragment
import com.dorvarex.callme.framework.platform.DialogUtils
import com.dorvarex.callme.personal.api.IInUserListService
import com.dorvarex.callme.statistic.IEventReporter
import com.gyf.immersionbar.ImmersionBar
import com.im.hide.R
import com.im.hide.helper.AudioPlaybackHelper
import com.im.hide.model.ChatTabTittleBean
import com.im.hide.model.ConversationTabItem
import com.im.hide.ui.adapter.ConversationTabAdapter
import com.im.hide.ui.adapter.HostIMViewPagerAdapter
import com.im.hide.ui.dialog.SearchUserDialog
import kotlinx.android.synthetic.main.chat_main_frament.*

/**
 * 主播端IM首页
 */
class HostChatMainFragment : BaseImmersionFragment() {

    companion object {
    }

    // Null until initViews runs; kept so onHiddenChanged can reach the fragment for currentPage.
    private var pagerAdapter: HostIMViewPagerAdapter? = null

    private var conversationTabAdapter : ConversationTabAdapter? = null
    // Starts at 0 to match the pager's first page and changes only in onPageSelected.
    private var currentPage = 0


    override fun initImmersionBar() {
        super.initImmersionBar()
        // 动态设置上下导航栏颜色为白色
        ImmersionBar.with(this)
            .navigationBarColor(R.color.white)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.chat_main_frament
            , container, false
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This subscription is undone only in onDestroy, not in onDestroyView.
        tv.athena.core.sly.Sly.subscribe(this)
        initViews(view)
        AudioPlaybackHelper.init()
        observeSearchVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the fragment the adapter returns for currentPage hears the hidden change; the other
        // pages do not.
        pagerAdapter?.getItem(currentPage)?.onHiddenChanged(hidden)
    }

    private fun initViews(view: View) {
        val pagerAdapter = HostIMViewPagerAdapter(childFragmentManager)
        // Page order must match conversationItems below, because both the tab strip and the pager
        // use the same position for a page.
        pagerAdapter.updateTabs(mutableListOf(
            ChatTabTittleBean(
                "firstPageId",
                getString(R.string.im_tab_all)
            ),
            ChatTabTittleBean(
                "secondPageId",
                getString(R.string.im_tab_reward)
            ),
            ChatTabTittleBean(
                "thirdPageId",
                getString(R.string.im_tab_paid)
            )
        ))
        this.pagerAdapter = pagerAdapter
        // With three pages, a limit of 2 keeps every page alive from any position: from page 0,
        // pages 1 and 2 are both within reach.
        view_pager.offscreenPageLimit = 2
        view_pager.adapter = pagerAdapter


        val conversationTabAdapter = ConversationTabAdapter()
        // Same titles in the same order as the pager tabs, so tab position n selects page n.
        val conversationItems = mutableListOf(
            ConversationTabItem(0, getString(R.string.im_tab_all) ),
            ConversationTabItem(0, getString(R.string.im_tab_reward) ),
            ConversationTabItem(0, getString(R.string.im_tab_paid) )
        )
        conversationTabAdapter.items = conversationItems
        // The item list is assigned directly, so the adapter has to be told to redraw.
        conversationTabAdapter.notifyDataSetChanged()
        conversationTabAdapter.listener = object : ConversationTabAdapter.IListener {
            override fun onClick(item: ConversationTabItem?, position: Int) {
                recycler_tab_layout.setCurrentItem(position, false)
                if (item != null) {
                    // This must be read before currentItem is assigned, because after the
                    // assignment the two values are always equal. Tapping reward while on page 0
                    // gives true, so onPageSelected(1) reports the event. Tapping reward while
                    // already on page 1 gives false, so the event is reported just below. Either
                    // way, one tap produces one report.
                    val pageChanges = view_pager.currentItem != position
                    view_pager.currentItem = position
                    // Position 1 is the reward tab. It is reported here on click when the page does
                    // not change, and otherwise in onPageSelected.
                    if (position == 1 && !pageChanges) {
                        val reporterService =
                            tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
                        reporterService?.reportEvent("20403", "0001", null)
                    }
                }
            }
        }
        this.conversationTabAdapter=conversationTabAdapter
        recycler_tab_layout.setTabAdapter(conversationTabAdapter)
        // Starts the strip on tab 0, the same page the pager shows first.
        recycler_tab_layout.setCurrentItem(0, false)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Swipes reach the strip only through this call.
                recycler_tab_layout.setCurrentItem(position, false)
                currentPage = position
                if (position == 1) {
                    val reporterService =
                        tv.athena.core.axis.AxisHub.getService(IEventReporter::class.java)
                    reporterService?.reportEvent("20403", "0001", null)
                }
            }

        })

        // This screen hides the personal page button and its red point.
        myPageBtn.visibility = View.GONE
        myPageRedPoint.visibility = View.GONE
        host_whitelist_search_iv.setOnClickListener {
            // The dialog needs the activity as its context; if the fragment is detached, nothing
            // is shown.
            this.activity?.let {
                DialogUtils.showDialog(SearchUserDialog(it))
            }
        }
    }

    private fun observeSearchVisibility() {
        // The callback can arrive after the view is gone. isAlive and the view?. lookup make a
        // late call skip the update.
        tv.athena.core.axis.AxisHub.getService(IInUserListService::class.java)?.anchorSearchUserList { visibility ->
            if (isAlive()) {
                view?.findViewById<ImageView>(R.id.host_whitelist_search_iv)?.visibility =
                    if (visibility) View.VISIBLE else View.GONE
            }
        }
    }

    // Matches the Sly.subscribe in onViewCreated.
    override fun onDestroy() {
        tv.athena.core.sly.Sly.unSubscribe(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
