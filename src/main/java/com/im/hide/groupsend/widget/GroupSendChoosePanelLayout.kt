/*
 * A chooser panel with two tabs, messages and photos, plus next and close controls, that reports
 * taps to one listener. Init inflates the layout, shows the message tab as selected, and registers
 * the panel itself as click handler for the root and six children. onClick dispatches on the view
 * id. A tab tap first restyles both tabs and then tells the listener SELECT_TAB_MSG or
 * SELECT_TAB_PHOTO. updateSelectCount rewrites one tab's label with a formatted count.
 */
package com.im.hide.groupsend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.im.hide.ResourceIds

class GroupSendChoosePanelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    View.OnClickListener {

    /**
     * Holds at most one listener. The setter replaces it, and null clears it. Without a listener,
     * tab taps still restyle the tabs.
     */
    private var listener: OnGroupSendChoosePanelClickListener? = null

    init {
        inflate(context, ResourceIds.layout.group_send_choose_panel_layout, this)
        // The message tab is the default. It is styled before listeners are bound, so the listener
        // is never told about this initial choice.
        selectMessageTab()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // A listener on the panel itself makes it clickable, so taps on its background are
        // consumed here instead of reaching views behind it.
        this.setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.id.choose_msg_iv).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.id.choose_photo_iv).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.id.choose_msg_tv).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.id.choose_photo_tv).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.id.next_tv).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.id.panel_close).setOnClickListener(this)
    }

    fun setOnGroupSendChoosePanelClickListener(listener: OnGroupSendChoosePanelClickListener?) {
        this.listener = listener
    }

    /**
     * Only SELECT_TAB_PHOTO and SELECT_TAB_MSG change anything; any other tab value is ignored.
     * For example, tab 2 with count 3 formats the photo label string with 3.
     */
    fun updateSelectCount(tab: Int, selectCount: Long) {
        if (tab == SELECT_TAB_PHOTO) {
            val chosePhoto = findViewById<TextView>(ResourceIds.id.choose_photo_tv)
            chosePhoto.text =
                String.format(
                    context.getString(ResourceIds.string.str_group_send_choose_photos),
                    selectCount
                )
        }
        if (tab == SELECT_TAB_MSG) {
            val chosePhoto = findViewById<TextView>(ResourceIds.id.choose_msg_tv)
            chosePhoto.text =
                String.format(
                    context.getString(ResourceIds.string.str_group_send_choose_messages),
                    selectCount
                )
        }
    }


    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        val id: Int? = view?.id
        when (id) {
            ResourceIds.id.next_tv -> {
                listener?.onPanelNextClick()
            }
            // Tapping the tab that is already selected restyles it again and notifies the listener
            // again.
            ResourceIds.id.choose_msg_iv, ResourceIds.id.choose_msg_tv -> {
                selectMessageTab()
                listener?.onPanelSelectClick(SELECT_TAB_MSG)
            }
            ResourceIds.id.choose_photo_iv, ResourceIds.id.choose_photo_tv -> {
                selectPhotoTab()
                listener?.onPanelSelectClick(SELECT_TAB_PHOTO)
            }
            ResourceIds.id.panel_close -> {
                listener?.onPanelCloseClick()
            }
        }

    }

    /**
     * Background 0 removes the stroke from the other tab. isSelected sets the selected state that
     * the text views draw with.
     */
    private fun selectMessageTab() {
        findViewById<ImageView>(ResourceIds.id.choose_msg_iv).setBackgroundResource(
            ResourceIds.DrawableRes2.group_send_selected_item_stroke_bg
        )
        findViewById<ImageView>(ResourceIds.id.choose_photo_iv).setBackgroundResource(0)
        findViewById<TextView>(ResourceIds.id.choose_msg_tv).apply { isSelected = true }
        findViewById<TextView>(ResourceIds.id.choose_photo_tv).apply { isSelected = false }

    }

    /**
     * Mirror of selectMessageTab; the two must stay in step so exactly one tab looks selected.
     */
    private fun selectPhotoTab() {
        findViewById<ImageView>(ResourceIds.id.choose_msg_iv).setBackgroundResource(0)
        findViewById<ImageView>(ResourceIds.id.choose_photo_iv).setBackgroundResource(
            ResourceIds.DrawableRes2.group_send_selected_item_stroke_bg
        )
        findViewById<TextView>(ResourceIds.id.choose_msg_tv).apply { isSelected = false }
        findViewById<TextView>(ResourceIds.id.choose_photo_tv).apply { isSelected = true }

    }

    /**
     * 选择面板点击监听
     */
    interface OnGroupSendChoosePanelClickListener {
        fun onPanelNextClick()
        /**
         * item is SELECT_TAB_MSG or SELECT_TAB_PHOTO, sent after the tabs have been restyled.
         */
        fun onPanelSelectClick(item: Int)
        fun onPanelCloseClick()
    }

    companion object {
        /**
         * These values are passed to onPanelSelectClick and are accepted by updateSelectCount.
         */
        const val SELECT_TAB_MSG = 1
        const val SELECT_TAB_PHOTO = 2
    }
}
