/*
 * Shows up to three caller avatars from a call record in three fixed slots. Clicks are handled by
 * a listener built with the context. setRecordData fills slots from the right-hand end so a short
 * list stays aligned to the last slot. It never clears slots, so images from an earlier call
 * remain wherever the new data does not write.
 */
package com.im.hide.conversation.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dorvarex.callme.framework.glide.ImageLoader2
import com.dorvarex.callme.framework.widget.BorderSquareImageView
import com.dorvarex.guestclient.live.adapter.CallRecordEntity
import com.im.hide.ResourceIds

class VideoChatRecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The layout is inflated with this view as parent, so its children become children of this
        // LinearLayout and can be found by findViewById.
        inflate(context, ResourceIds.LayoutIds.video_chat_record_layout, this)

        // The whole row is clickable as one unit rather than per avatar.
        setOnClickListener(VideoChatRecordLayoutClickListener(context))
    }

    fun setRecordData(recordEntity: CallRecordEntity?) {
        // A null record or an empty list leaves every slot as it was.
        if (recordEntity != null && recordEntity.list.isNotEmpty()) {
            // Avatars are filled from the last slot backwards; at most three are shown.
            when (recordEntity.list.size) {
                // One entry: list[0] goes to slot 3 and slots 1 and 2 are untouched.
                1 -> {
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord3).getMainImageView(),
                        recordEntity.list[0].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                }
                // Two entries keep list order: list[0] in slot 2 and list[1] in slot 3.
                2 -> {
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord2).getMainImageView(),
                        recordEntity.list[0].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord3).getMainImageView(),
                        recordEntity.list[1].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                }
                else -> {
                    // Three or more entries: list[0..2] fill slots 1 to 3 in order, and any
                    // entries after index 2 are ignored; a list of five shows only its first three
                    // avatars.
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord1).getMainImageView(),
                        recordEntity.list[0].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord2).getMainImageView(),
                        recordEntity.list[1].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                    ImageLoader2.loadWithPlaceholder(
                        findViewById<BorderSquareImageView>(ResourceIds.ViewIds.chatRecord3).getMainImageView(),
                        recordEntity.list[2].avatar,
                        ResourceIds.DrawableIds.default_img_avatar_bg
                    )
                }
            }
        }
    }
}
