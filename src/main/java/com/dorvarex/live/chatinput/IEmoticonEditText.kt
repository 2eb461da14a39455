package com.dorvarex.live.chatinput

/** An edit text that limits how many emoticons a text may hold. */
interface IEmoticonEditText {
    fun setEmotionMaxNumber(max: Int, listener: OnEmotionOverflowListener?)

    fun interface OnEmotionOverflowListener {
        /** A change would pass the limit: the text as it was before, which the field keeps. */
        fun onOverflow(originText: String)
    }
}
