/*
 * Passes EmotionPanel a fixed list of 28 text faces as its emoticon group.
 */
package tv.athena.widget.emotion.yyemotion

import android.content.Context
import tv.athena.widget.emotion.EmotionPanel

/**
 * The emoticon group: faces typed in plain characters.
 */
class YyEmotionsView(context: Context) : EmotionPanel(context, EMOTICONS) {

    companion object {
        /**
         * The double backslash is a Kotlin escape, so that face is the three characters \o/.
         */
        val EMOTICONS = listOf(
            ":)", ":D", ";)", ":P", ":(", ":'(", ":O", ":*", "<3", "^_^", "^^;", "-_-", "T_T", "o_O",
            ">_<", "=)", "XD", ":|", "B)", "(y)", "\\o/", "*_*", "._.", "(^o^)", "(>_<)", "(T_T)", "(=^.^=)", "m(_ _)m"
        )
    }
}
