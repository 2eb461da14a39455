package tv.athena.widget.emotion

import android.widget.EditText

/**
 * How the emotion input talks to its parts.
 */
interface InputCallback {

    /** An emotion group's panel: it types into the EditText and pages through its emotions. */
    interface EmotionViewCallback {
        fun setEditText(editText: EditText)

        fun setIndicatorColor(fillColor: Int, pageColor: Int)

        fun toLastItem()

        fun setCurrentItem(item: Int)
    }
}
