/*
 * A watcher on the field saves the old text before each change. After the change it counts the
 * supplementary code points; above the limit it reports and restores the old text, and otherwise
 * it tells the send listener whether the text is non-blank. A back key release is reported before
 * the IME gets it and is then passed on, not consumed.
 */
package com.dorvarex.live.chatinput

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat input's text field: tells whether there is something to send as the text changes,
 * keeps the text within its emoticon limit (an emoticon is a character outside the basic plane),
 * and tells when the back key closes the keyboard.
 */
class MsgEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs), IEmoticonEditText {

    /**
     * This starts at Int.MAX_VALUE, so there is no limit until setEmotionMaxNumber is called.
     */
    private var maxEmotions = Int.MAX_VALUE
    private var overflowListener: IEmoticonEditText.OnEmotionOverflowListener? = null
    private var sendEnableListener: OnSendEnableListener? = null
    private var keyBoardDownPressed: OnKeyBoardDownPressed? = null
    /**
     * This holds the text from the current edit's beforeTextChanged, which is what an overflowing
     * edit is rolled back to.
     */
    private var before = ""

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                before = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                val text = s.toString()
                // codePoints counts a surrogate pair once. For example, text with two U+1F600
                // characters counts 2, so with a limit of 1 the edit is undone.
                if (text.codePoints().filter { Character.isSupplementaryCodePoint(it) }.count() > maxEmotions) {
                    overflowListener?.onOverflow(before)
                    // The watcher is detached during setText, so the restore neither overwrites
                    // before nor runs the check again. It returns early without updating the send
                    // state, which stays as it was for the restored text.
                    removeTextChangedListener(this)
                    setText(before)
                    setSelection(before.length)
                    addTextChangedListener(this)
                    return
                }
                sendEnableListener?.onSendEnable(text.isNotBlank())
            }
        })
    }

    override fun setEmotionMaxNumber(max: Int, listener: IEmoticonEditText.OnEmotionOverflowListener?) {
        maxEmotions = max
        overflowListener = listener
    }

    fun setOnSendEnableListener(listener: OnSendEnableListener?) {
        sendEnableListener = listener
    }

    fun setOnKeyBoardDownPressedListener(listener: OnKeyBoardDownPressed?) {
        keyBoardDownPressed = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // The listener fires only on ACTION_UP, so once per press. The super result is
            // returned, so the IME still handles the back key.
            keyBoardDownPressed?.onKeyBoardDownPressed()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun interface OnSendEnableListener {
        fun onSendEnable(enable: Boolean)
    }

    fun interface OnKeyBoardDownPressed {
        fun onKeyBoardDownPressed()
    }
}
