/*
 * Lets the anchor group-send a message or a photo, within the sends of each kind left today.
 * onCreate loads the remaining counts from the view model and shows each on its tab of the choose
 * panel. A tap on a tab only records it. Next opens the fragment for the recorded tab, hides the
 * panel and puts the fragment on the back stack, so that back pops it and shows the panel again.
 * Close finishes the activity.
 */
package com.im.hide.groupsend

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.im.hide.R
import com.im.hide.groupsend.viewmodel.GroupSendMessageViewModel
import com.im.hide.groupsend.widget.GroupSendChoosePanelLayout
import com.im.hide.model.RemainBatchSendTimesVO

/**
 * The anchor's group send: the choose panel picks a message or a photo, each with the group sends
 * of its kind left today; next opens that kind's panel, whose close comes back to the choice.
 */
class GroupSendActivity : AppCompatActivity(), GroupSendChoosePanelLayout.OnGroupSendChoosePanelClickListener {

    private lateinit var panel: GroupSendChoosePanelLayout
    /**
     * Starts on the message tab, so next opens the message fragment if no tab was tapped.
     */
    private var tab = GroupSendChoosePanelLayout.SELECT_TAB_MSG
    /**
     * Null until the view model's query answers.
     */
    private var remainTimes: List<RemainBatchSendTimesVO>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_send)
        panel = findViewById(R.id.group_send_choose_panel)
        panel.setOnGroupSendChoosePanelClickListener(this)
        // Each answer replaces the stored list and refreshes both tab counts.
        ViewModelProviders.of(this).get(GroupSendMessageViewModel::class.java).queryRemainBatchSendTimes().observe(this) { times ->
            remainTimes = times
            panel.updateSelectCount(GroupSendChoosePanelLayout.SELECT_TAB_MSG, remainOf(TYPE_TEXT))
            panel.updateSelectCount(GroupSendChoosePanelLayout.SELECT_TAB_PHOTO, remainOf(TYPE_MEDIA))
        }
    }

    /**
     * Gives 0 while nothing is loaded or when the list has no entry of the type. For example,
     * [type 0 with 3 left] gives 3 for text and 0 for media.
     */
    private fun remainOf(type: Int) = remainTimes?.firstOrNull { it.type == type }?.remainTimes ?: 0L

    override fun onPanelNextClick() {
        val fragment = if (tab == GroupSendChoosePanelLayout.SELECT_TAB_MSG) {
            // A tap on next before the counts arrive passes 0.
            GroupSendMessageFragment.newInstance(remainOf(TYPE_TEXT), null)
        } else {
            GroupSendPhotoFragment.newInstance(remainOf(TYPE_MEDIA))
        }
        panel.visibility = View.GONE
        supportFragmentManager.beginTransaction().replace(R.id.group_send_container, fragment).addToBackStack(null).commit()
    }

    override fun onPanelSelectClick(item: Int) {
        tab = item
    }

    override fun onPanelCloseClick() {
        finish()
    }

    /**
     * Back pops the open fragment and shows the panel again; with no fragment open it leaves the
     * screen.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            panel.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /** The kinds of group send counted apart: text, and photo or video. */
        private const val TYPE_TEXT = 0
        private const val TYPE_MEDIA = 1
    }
}
