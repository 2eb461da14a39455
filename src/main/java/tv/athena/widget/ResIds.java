// Generated form: the R-like holder of the athena widgets, each name mapped onto R.
package tv.athena.widget;

import com.dorvarex.callme.framework.R;

/**
 * Each field equals the R field of the same name, copied when its holder class is initialised. A
 * resource renamed in R stops this class from compiling until the field follows.
 */
public final class ResIds {
    /**
     * The private constructors here and in each nested holder keep these classes from being
     * instantiated; they only carry static ids.
     */
    private ResIds() {
    }

    public static final class Styleable {
        private Styleable() {
        }
        /**
         * EmotionsView is the attribute array passed to obtainStyledAttributes. The EmotionsView_
         * fields are indexes into that array, not attribute ids.
         */
        public static final int[] EmotionsView = R.styleable.EmotionsView;
        public static final int EmotionsView_emotion_set = R.styleable.EmotionsView_emotion_set;
        public static final int EmotionsView_indicatorFillColor = R.styleable.EmotionsView_indicatorFillColor;
        public static final int EmotionsView_indicatorPageColor = R.styleable.EmotionsView_indicatorPageColor;
        public static final int EmotionsView_iconBackground = R.styleable.EmotionsView_iconBackground;
        public static final int EmotionsView_iconLayoutBackground = R.styleable.EmotionsView_iconLayoutBackground;
    }

    public static final class Color2 {
        private Color2() {
        }
        public static final int emotion_defaultFillColor = R.color.emotion_defaultFillColor;
        public static final int emotion_defaultPageColor = R.color.emotion_defaultPageColor;
    }

    public static final class Layout2 {
        private Layout2() {
        }
        public static final int layout_emotions = R.layout.layout_emotions;
    }

    public static final class Id2 {
        private Id2() {
        }
        public static final int emotions_pager = R.id.emotions_pager;
        public static final int emotion_groups = R.id.emotion_groups;
        public static final int emoji_icon = R.id.emoji_icon;
        public static final int yyemotion_icon = R.id.yyemotion_icon;
    }
}
