/*
 * A tap stops playback when AudioPlaybackHelper reports this row's uuid as playing; otherwise it
 * plays the row's url and marks the row selected. The completion callback clears the selection.
 */
package com.im.hide.ui.voicerecorder

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.im.hide.helper.AudioPlaybackHelper

/**
 * A voice message's row: shows its length and plays it when tapped, or stops it when it plays.
 */
class CIMChatRowVoicePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var url = ""
    private var uuid = ""

    init {
        setOnClickListener {
            if (AudioPlaybackHelper.playingId == uuid) {
                AudioPlaybackHelper.stop()
                isSelected = false
            } else if (url.isNotEmpty()) {
                isSelected = true
                AudioPlaybackHelper.play(url, uuid) { isSelected = false }
            }
        }
    }

    fun bindVoice(url: String, duration: Int, uuid: String, viewType: Int) {
        this.url = url
        this.uuid = uuid
        text = "$duration''"
        // A recycled row gets its selected state back from the helper's shared playingId.
        isSelected = AudioPlaybackHelper.playingId == uuid
    }
}
